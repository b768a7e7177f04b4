package com.sollezo.core.extensions

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Observes the LiveData and hands only non-null values to [observer].
 */
fun <T> LiveData<T>.nonNullObserve(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer { value ->
        if (value != null) {
            observer(value)
        }
    })
}

/**
 * Adds [arguments] to the fragment's arguments, keeping the ones already set.
 */
fun <T : Fragment> T.withArguments(vararg arguments: Pair<String, Any?>): T {
    val bundle = this.arguments ?: Bundle()
    bundle.putAll(bundleOf(*arguments))
    this.arguments = bundle
    return this
}

/**
 * Reads the fragment argument [key] on first access.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T : Any> Fragment.argument(key: String): Lazy<T> = lazy {
    requireArguments().get(key) as T
}

/**
 * Reads the intent extra [key] on first access.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T : Any> Activity.argument(key: String): Lazy<T> = lazy {
    intent.extras?.get(key) as T
}

private val ISO_PATTERNS = listOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
    "yyyy-MM-dd'T'HH:mm:ssXXX",
    "yyyy-MM-dd'T'HH:mm:ss.SSS",
    "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd'T'HH:mm",
    "yyyy-MM-dd HH:mm:ss",
    "yyyy-MM-dd"
)

/**
 * Formats an ISO-8601 date text (e.g. 2020-10-15T19:30:00Z or 2020-10-15) with [pattern];
 * null when the text matches none of the ISO forms.
 */
fun String.formatISODate(pattern: String): String? {
    for (isoPattern in ISO_PATTERNS) {
        val position = ParsePosition(0)
        val date = SimpleDateFormat(isoPattern, Locale.US).apply { isLenient = false }
            .parse(this, position)
        // The whole text must match, so "2020-10-15T19:30:00Z" is not read as a bare date.
        if (date != null && position.index == length) {
            return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        }
    }
    return null
}

/**
 * True when both dates fall on the same calendar day in the default time zone.
 */
fun Date.isSameDay(other: Date): Boolean {
    val first = Calendar.getInstance().apply { time = this@isSameDay }
    val second = Calendar.getInstance().apply { time = other }
    return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
}

/**
 * Styles the first occurrence of [text]: [color] as foreground colour, [typeface] as font and,
 * when [clickable], a click span that runs [onClick]. Does nothing when [text] is not found.
 */
fun SpannableString.span(
    text: String,
    clickable: Boolean = false,
    color: Int? = null,
    typeface: Typeface? = null,
    onClick: (() -> Unit)? = null
) {
    val start = indexOf(text)
    if (start < 0) return
    val end = start + text.length

    color?.let {
        setSpan(ForegroundColorSpan(it), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    typeface?.let {
        setSpan(CustomTypefaceSpan(it), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    if (clickable) {
        val action = onClick
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                action?.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the given colour instead of the link colour.
                color?.let { ds.color = it }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Sets a Typeface on the spanned text (TypefaceSpan(Typeface) needs API 28).
 */
private class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
