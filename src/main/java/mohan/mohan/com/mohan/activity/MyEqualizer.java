/*
 * Builds the screen in code: for each band there is a frequency label and a SeekBar, stacked
 * vertically inside a ScrollView. The static Equalizer is reused while Util.mediaPlayer keeps the
 * same audio session, so earlier levels carry over. A new Equalizer is made when the session
 * changes. Each bar's position is the band level minus the lowest level, so moving a bar writes
 * the shifted value straight back to the equaliser.
 */
package mohan.mohan.com.mohan.activity;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The equaliser screen: one bar per band of an Equalizer on the shared player's audio session.
 */
public class MyEqualizer extends AppCompatActivity {
    /**
     * Outlives the screen, so the levels set here stay in force on Util.mediaPlayer after it
     * closes.
     */
    static Equalizer equalizer;
    /**
     * The audio session the static equalizer was created for; onCreate compares it with the
     * player's current session.
     */
    private static int equalizerSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int session = Util.mediaPlayer.getAudioSessionId();
        // A new Equalizer at priority 0 is created only when there is none yet or the player now
        // has another session; otherwise the existing one and its levels are kept.
        if (equalizer == null || equalizerSession != session) {
            equalizer = new Equalizer(0, session);
            equalizerSession = session;
        }
        equalizer.setEnabled(true);
        // Equalizer band levels are in millibels, and the range comes as a pair {min, max}.
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        LinearLayout bands = new LinearLayout(this);
        bands.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        bands.setPadding(padding, padding, padding, padding);
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            // A final copy of the loop index is needed so the anonymous listener below can capture
            // it.
            final short thisBand = band;
            TextView label = new TextView(this);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz. Integer division
            // then gives 60000 mHz → "60 Hz" and 3600000 mHz → 3600 Hz → "3 kHz".
            int hertz = equalizer.getCenterFreq(band) / 1000;
            label.setText(hertz >= 1000 ? hertz / 1000 + " kHz" : hertz + " Hz");
            bands.addView(label);
            SeekBar bar = new SeekBar(this);
            // SeekBar counts from 0, so the range is shifted. With levels -1500..1500 the bar's
            // max is 3000, and level 0 sits at progress 1500.
            bar.setMax(maxLevel - minLevel);
            // The progress is set before the listener is attached, so placing the bar does not
            // write the level back.
            bar.setProgress(equalizer.getBandLevel(band) - minLevel);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Called for every progress change, whether it came from the user or from
                    // code.
                    equalizer.setBandLevel(thisBand, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(bar);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(bands);
        setContentView(scrollView);
    }
}
