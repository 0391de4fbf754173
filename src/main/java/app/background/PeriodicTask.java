/*
 * Runs a demo through three self-rescheduling jobs posted on the controller's handler: random
 * call, music or message notifications, a mini UI toggle, and speed values. Each job sends to the
 * HUD only while DemoScenarioState.demoEnabled is set and the HUD reports connected, but it always reschedules
 * itself, so the loops keep running while idle. The mini UI job also restarts the notification
 * loop.
 */
package app.background;

import android.os.Handler;

import app.hud.integration.HudSettingsSync;
import app.prefs.SettingsStore;

import kotlin.text.StringsKt;

public final class PeriodicTask implements Runnable {
    public final int kind;
    public final DemoScenarioController owner;

    public PeriodicTask(DemoScenarioController demoScenarioController, int kind) {
        this.kind = kind;
        this.owner = demoScenarioController;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DemoScenarioController controller = owner;
                if (DemoScenarioState.demoEnabled && Boolean.TRUE.equals(controller.hud.getConnectedData().getValue())) {
                    // roll runs from 0 to 99: 0 to 15 (16%) shows a call, 16 to 41 (26%) music,
                    // and 42 to 99 (58%) a message.
                    int roll = (int) (Math.random() * 100);
                    if (roll < 16) {
                        String[] names = controller.namesArray;
                        // For 5 names and a random value of 0.93, (int) 4.65 gives index 4; the
                        // min with length - 1 keeps the index in bounds.
                        int index = Math.min(names.length - 1, (int) (Math.random() * names.length));
                        HudSettingsSync hud = controller.hud;
                        String name = controller.namesArray[index];
                        hud.sendIncomingCall(name, "com.cydevia.call");
                    } else if (16 <= roll && roll < 42) {
                        String[] songs = controller.songs;
                        int index = Math.min(songs.length - 1, (int) (Math.random() * songs.length));
                        String song = controller.songs[index];
                        HudSettingsSync hud = controller.hud;
                        // The song string goes through l_2.W with a "-" separator, and elements 0
                        // and 1 of the result, each passed through l_2.b0, become the two
                        // notification arguments.
                        hud.sendMusicNotification(
                                StringsKt.trim((CharSequence) StringsKt.split(song, new String[]{"-"}, false, 0).get(0)).toString(),
                                StringsKt.trim((CharSequence) StringsKt.split(song, new String[]{"-"}, false, 0).get(1)).toString(),
                                "com.cydevia.music");
                    } else {
                        String[] names = controller.namesArray;
                        int nameIndex = Math.min(names.length - 1, (int) (Math.random() * names.length));
                        String name = controller.namesArray[nameIndex];
                        String[] messages = controller.messages;
                        int messageIndex = Math.min(messages.length - 1, (int) (Math.random() * messages.length));
                        String message = controller.messages[messageIndex];
                        HudSettingsSync hud = controller.hud;
                        hud.sendSocialNotification(name, message, "com.cydevia.sms");
                    }
                }
                // Removing any pending post first keeps at most one notification job queued, even
                // when the mini UI job restarts the loop.
                controller.handler.removeCallbacks(controller.notificationRunnable);
                Handler handler = controller.handler;
                Runnable runnable = controller.notificationRunnable;
                // With a demo interval of 10, baseDelay is 20000 and the random part added below
                // is under 5, so the next post comes about 20000 ms later.
                double baseDelay = new SettingsStore(controller.context).getNotificationTime() * 1000 * 2;
                handler.postDelayed(runnable,
                        (long) (Math.random() * new SettingsStore(controller.context).getNotificationTime() / 2 + baseDelay));
                return;
            }
            case 1: {
                DemoScenarioController controller = owner;
                if (DemoScenarioState.demoEnabled && Boolean.TRUE.equals(controller.hud.getConnectedData().getValue())) {
                    // Toggle the stored mini UI flag and push the new value to the HUD
                    SettingsStore settings = new SettingsStore(controller.context);
                    settings.miniUi = !new SettingsStore(controller.context).isMiniUi();
                    // Persisting under "MINI_UI" keeps the toggled value beyond this SettingsStore
                    // instance.
                    settings.prefs.edit().putBoolean("MINI_UI", settings.miniUi).apply();
                    controller.hud.sendHudWidgetsMini(new SettingsStore(controller.context).isMiniUi());
                }
                controller.handler.removeCallbacks(controller.notificationRunnable);
                controller.handler.removeCallbacks(controller.miniUiRunnable);
                // The mini UI toggle recurs every 60000 to 90000 ms, and the notification loop
                // restarts half a demo interval later; an interval of 10 gives 5000 ms.
                controller.handler.postDelayed(controller.miniUiRunnable, (long) 60000 + (long) (Math.random() * 30000));
                controller.handler.postDelayed(controller.notificationRunnable,
                        new SettingsStore(controller.context).getNotificationTime() * 1000 / 2);
                return;
            }
            default: {
                DemoScenarioController controller = owner;
                if (DemoScenarioState.demoEnabled && Boolean.TRUE.equals(controller.hud.getConnectedData().getValue())) {
                    // Speeds fall between 50 and 79 and are sent every 1500 ms.
                    controller.hud.sendSpeedNotification((int) (Math.random() * 30 + 50));
                }
                controller.handler.removeCallbacks(controller.speedRunnable);
                controller.handler.postDelayed(controller.speedRunnable, 1500L);
                return;
            }
        }
    }
}
