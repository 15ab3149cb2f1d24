package com.valrelor.appnovelero.ui.explore

import androidx.compose.runtime.MutableState

internal class ExploreSelectGenreAction(
    private val nombre: String,
    private val generoSeleccionado: MutableState<String>,
    private val searchQuery: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        generoSeleccionado.value = nombre
        // Al elegir un género concreto se limpia la búsqueda
        if (nombre != "Todo") searchQuery.value = ""
    }
}
