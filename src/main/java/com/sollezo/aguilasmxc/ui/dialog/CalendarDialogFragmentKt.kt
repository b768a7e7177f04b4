package com.sollezo.aguilasmxc.ui.dialog
