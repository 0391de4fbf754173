/*
 * Settings activity base whose constructor registers a SettingsAttachListener as context listener, so that inject()
 * can run later and hand this activity to the injector its generated component is.
 */
package app.clicks;

import com.renrovel.drive.core.dashboard.menu.settings.HwSettingActivity;

import app.ui.base.BaseActivity;

public abstract class SettingsActivityBase extends BaseActivity {

    public boolean injected = false;

    public SettingsActivityBase() {
        // Inject as soon as a context becomes available.
        addOnContextAvailableListener(new SettingsAttachListener(this));
    }

    @Override
    public void inject() {
        if (!injected) {
            // The flag is set before the injector call, so any repeat call, even one made during
            // onSettingsReady, returns without injecting again.
            injected = true;
            ((SettingsInjector) generatedComponent()).onSettingsReady((HwSettingActivity) this);
        }
    }
}
