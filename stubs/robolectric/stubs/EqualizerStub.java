/*
 * Stand-in for the phone's equaliser effect. Robolectric's ShadowEqualizer knows only the number
 * of bands (5); this one also answers, as a phone's 5-band equaliser does, the level range
 * (-15 dB to +15 dB), each band's centre frequency, and level 0 for a band not set yet. Levels that
 * are set are kept by Robolectric's ShadowAudioEffect. Registered in robolectric.properties.
 */
package stubs;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(Equalizer.class)
public class EqualizerStub extends ShadowEqualizer {
    private static final int[] CENTRE_HERTZ = {60, 230, 910, 3600, 14000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        switch (key.getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                return answer(bytes(4).putShort((short) -1500).putShort((short) 1500));
            case Equalizer.PARAM_CENTER_FREQ:
                return answer(bytes(4).putInt(CENTRE_HERTZ[key.getInt(4)] * 1000));
            case Equalizer.PARAM_BAND_LEVEL:
                return answer(bytes(2).putShort((short) 0));
            default:
                return super.getDefaultParameter(parameter);
        }
    }

    private static Optional<ByteBuffer> answer(ByteBuffer value) {
        value.rewind();
        return Optional.of(value);
    }

    private static ByteBuffer bytes(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }
}
