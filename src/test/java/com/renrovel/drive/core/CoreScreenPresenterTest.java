/*
 * Checks CoreScreenPresenter.restoreScreenState against a view that records which tab item gets
 * selected. A fresh presenter restores to the widgets state. After that, each restore selects the
 * item for whatever screenState the test wrote into the field. Only the select callbacks record
 * anything; the show callbacks do nothing.
 */
package com.renrovel.drive.core;

import static org.junit.Assert.assertEquals;

import app.core.CoreScreenView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Restoring the main screen's tab: the widgets tab first, the recorded tab afterwards. */
@RunWith(RobolectricTestRunner.class)
public class CoreScreenPresenterTest {

    private final List<String> calls = new ArrayList<>();

    private final CoreScreenView screen = new CoreScreenView() {
        @Override public void selectWidgetsItem() { calls.add("widgets"); }
        @Override public void selectMapItem() { calls.add("map"); }
        // The history state is restored through selectSettingsItem, so that callback records
        // "history".
        @Override public void selectSettingsItem() { calls.add("history"); }
        @Override public void showWidgetsScreen() { }
        @Override public void showMapScreen() { }
        @Override public void showHistoryScreen() { }
    };

    @Test
    public void restoresWidgetsFirstThenTheRecordedTab() {
        CoreScreenPresenter presenter = new CoreScreenPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(screen);

        presenter.restoreScreenState();
        assertEquals(CoreScreenPresenter.ScreenState.HwCoreViewScreenStateWidget, presenter.screenState);

        // screenState is written directly; each later restore adds exactly one entry to calls,
        // giving the order widgets, history, map.
        presenter.screenState = CoreScreenPresenter.ScreenState.HwCoreViewScreenStateHistory;
        presenter.restoreScreenState();
        presenter.screenState = CoreScreenPresenter.ScreenState.HwCoreViewScreenStateMap;
        presenter.restoreScreenState();

        assertEquals(List.of("widgets", "history", "map"), calls);
    }
}
