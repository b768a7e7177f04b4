/*
 * Shows the terms and conditions screen, whose toolbar navigation acts as back. The terms text
 * gets a bold typeface and an accent colour on fixed phrases, both read from the current theme
 * with module defaults as fallback. Other screens open it through start, which needs only a
 * Context.
 */
package com.sollezo.exchanges.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.sollezo.core.extensions.span
import com.sollezo.exchanges.R

class BMExchangeTermsActivity: AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) = context.startActivity(Intent(context, BMExchangeTermsActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bm_exchange_terms)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        val typedArray = theme.obtainStyledAttributes(
                R.styleable.SollezoCoreStyleAttributes)
        // getColor is wrapped because the theme attribute may not hold a colour. Any exception
        // falls back to the same light green used as the default.
        val accentColor = try {
            typedArray.getColor(R.styleable.SollezoCoreStyleAttributes_bm_accent_color,
                    ContextCompat.getColor(this, R.color.bm_light_green))
        } catch (e: Exception) {
            ContextCompat.getColor(this, R.color.bm_light_green)
        }
        val boldFontId = typedArray.getResourceId(
                R.styleable.SollezoCoreStyleAttributes_bm_font_bold, R.font.proximanova_bold)
        // Recycling must come after both reads, because a recycled TypedArray can no longer be
        // read.
        typedArray.recycle()
        // getFont can return null, and that null is passed on to span unchanged.
        val boldTypeFace = ResourcesCompat.getFont(this, boldFontId)
        val spannableString = SpannableString(getString(R.string.terms_and_conditions))
        // The phrases are given as literal text, so they must be worded the same way in
        // terms_and_conditions.
        spannableString.span("BOLETOMÓVIL", typeface = boldTypeFace)
        spannableString.span("CRÉDITO SOLLEZO", typeface = boldTypeFace)
        // The lambda is deliberately empty, so this phrase is only coloured and has no action of
        // its own.
        spannableString.span("(ver lista de estadios que aceptan BPAY)", true, accentColor) {
            // don't do anything
        }
        findViewById<TextView>(R.id.tvTerms).apply {
            text = spannableString
        }
    }
}
