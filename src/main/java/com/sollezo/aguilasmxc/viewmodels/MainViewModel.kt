/*
 * Tracks which main screen is shown as observable LiveData. It starts at Home, so observers get a
 * value at once. setScreen switches it.
 */
package com.sollezo.aguilasmxc.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sollezo.aguilasmxc.model.MainScreen

class MainViewModel : ViewModel() {

    private val _screen = MutableLiveData<MainScreen>()
    val screen: LiveData<MainScreen> get() = _screen

    init {
        setScreen(MainScreen.Home)
    }

    fun setScreen(screen: MainScreen) {
        this._screen.value = screen
    }
}
