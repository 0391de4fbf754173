/*
 * Abstract activity base that registers a ReadyCallback at construction, so injection runs once
 * the context is available.
 */
package app.core;

import app.ui.base.BaseActivity;
import com.renrovel.drive.core.HwCoreActivity;

public abstract class BaseCoreActivity extends BaseActivity {
    public boolean ready;

    public BaseCoreActivity() {
        super();
        this.ready = false;
        this.addOnContextAvailableListener(new app.core.ReadyCallback(this));
    }

    @Override
    public void inject() {
        // The ready flag makes the core-ready callback run at most once per instance.
        if(this.ready) {
            return;
        }

        this.ready = true;
        ((app.core.CoreActivityCallback)this.generatedComponent()).onCoreReady(((com.renrovel.drive.core.HwCoreActivity)this));
    }
}
