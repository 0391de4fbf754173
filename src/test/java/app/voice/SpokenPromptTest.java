/*
 * Checks the spoken-prompt path against a local speech server. A token request is enqueued, and
 * its callback passes the token, or an empty string when it is null, to a synthesis request. That
 * request hands its result to an audio-play step on the player. The test pumps the main looper
 * until the player reports playing, then checks the spoken text, that exactly one synthesis
 * happened, and the header and length of the saved audio file. A second test sets the imperial
 * unit preference and checks how the prompt builder words a distance.
 */
package app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import app.navigation4.RouteStep;
import com.renrovel.drive.models.map.navigation.yandex.voice.HwSaluteSpeechNetwork;
import com.renrovel.drive.models.map.navigation.yandex.voice.SpeechPlayer;
import java.io.File;
import java.nio.file.Files;
import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import server.speech.SpeechServer;

/** A spoken prompt of the Yandex guidance: token, synthesis by the speech server, playback. */
@RunWith(RobolectricTestRunner.class)
public class SpokenPromptTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and syntheses()
     * counts only that test's requests.
     */
    private SpeechServer server;

    @Before
    public void setUp() throws Exception {
        server = SpeechServer.start();
        // The shadow media player needs media info for every data source; here each source gets a
        // 1000 ms duration and no preparation delay, so playback can start without real audio
        // decoding.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void promptIsSynthesisedAndPlayed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String text = "In 300 meters turn right";
        HwSaluteSpeechNetwork network = new HwSaluteSpeechNetwork();
        // createApi below reads this URL back through getBaseUrl, so every request goes to the
        // local server.
        network.setBaseUrl(server.url());
        SpeechPlayer player = new SpeechPlayer();
        RequestBody body = RequestBody.create(text, MediaType.get("application/text"));
        network.createApi(network.getBaseUrl())
                .requestToken("Basic", "rq-1", "SALUTE_SPEECH_PERS")
                .enqueue(new TokenCallback(network, token -> {
                    // Mapping a null token to an empty string keeps the chain going to synthesis;
                    // the lambda returns Unit because it implements a Kotlin function type.
                    new SynthesisRequestLambda(network, body, new AudioPlayLambda(player, text, context)).invoke(token == null ? "" : token);
                    return Unit.INSTANCE;
                }));
        // The requests are enqueued asynchronously, so this polls at most 500 rounds of about 10
        // ms each (roughly 5 s), idling the main looper each time so work posted to it runs.
        for (int i = 0; i < 500 && !player.isPlaying; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying);
        assertEquals(text, player.getLastText());
        assertEquals(1, server.syntheses());
        byte[] audio = Files.readAllBytes(new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "speech.mp3").toPath());
        // The file must start with the ASCII bytes RIFF despite its .mp3 name; the next check
        // needs more than 44 + 24000 × 2 = 48,044 bytes, i.e. beyond a 44-byte header plus one
        // second of a single 16-bit channel.
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));
        // one tone or pause per character at 24 kHz, 16 bit
        assertTrue(audio.length > 44 + 24000 * 2);
    }

    @Test
    public void imperialPromptGivesAFewMilesInMiles() {
        Context context = RuntimeEnvironment.getApplication();
        // Unit type 1 selects imperial units; commit writes synchronously, so the builder reads
        // the new value.
        context.getSharedPreferences("RENROVEL_DRIVE", Context.MODE_PRIVATE).edit().putInt("SPEED_UNIT_TYPE", 1).commit();
        RouteStep turn = new RouteStep();
        // 4828 m ÷ 1609.344 m per mile ≈ 3.0, so the distance should be spoken as 3; the leading
        // space in the check keeps a figure such as 13 from matching.
        String prompt = new VoicePromptBuilder(context).buildPrompt(turn, 4828, turn, 5000, false);
        assertTrue(prompt, prompt.contains(" 3 miles"));
    }
}
