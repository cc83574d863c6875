/*
 * Stand-in for the device's sound (test scope): Robolectric's AudioRecord reads silence and its
 * MediaPlayer plays only sources a test described. install() gives the microphone a steady 440 Hz
 * tone and the media player the length of each of the app's res/raw sounds, read from its WAV
 * header. Call it per test (Robolectric resets both after each).
 */
package stubs.device;

import android.content.Context;

import com.genyuan.meeting.R;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class DeviceSound {
    private DeviceSound() {
    }

    public static void install(Context context) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = (short) (3000 * Math.sin(2 * Math.PI * 440 * sample / record.getSampleRate()));
                }
                return size;
            }
        });
        for (Field raw : R.raw.class.getFields()) {
            try (DataInputStream in = new DataInputStream(context.getResources().openRawResource(raw.getInt(null)))) {
                byte[] header = new byte[44];
                in.readFully(header);
                ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int ms = (int) (wav.getInt(40) * 1000L / wav.getInt(28));   // data size / byte rate
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
                        + raw.getInt(null)), new ShadowMediaPlayer.MediaInfo(ms, 0));
            } catch (IOException | IllegalAccessException e) {
                throw new IllegalStateException(raw.getName(), e);
            }
        }
    }
}
