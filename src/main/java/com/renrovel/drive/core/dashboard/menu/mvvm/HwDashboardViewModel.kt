/*
 * Keeps dashboard menu state in private state flows and exposes them read-only as shared flows: an
 * open flag that starts false and a section list that starts empty.
 */
package com.renrovel.drive.core.dashboard.menu.mvvm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import navigation.Navigator
import app.menu.sections.SectionModel

class HwDashboardViewModel : ViewModel() {

    var navigator: Navigator? = null

    private val _mutableMenuOpenFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val menuOpenFlow = _mutableMenuOpenFlow.asSharedFlow()

    private val _mutableMenuItemsFlow: MutableStateFlow<ArrayList<SectionModel>> = MutableStateFlow(arrayListOf())
    val menuItemsFlow = _mutableMenuItemsFlow.asSharedFlow()

}
