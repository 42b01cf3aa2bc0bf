package engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the media framework behind MediaMetadataRetriever, which Robolectric lacks: it reads
 * the video the app names (an android.resource:// or file Uri, opened through the content resolver)
 * and answers from the MP4's own header: the duration from the movie header (mvhd: duration over
 * timescale, in milliseconds), and as a frame a plain bitmap of the video track's size (tkhd). No
 * pixels are decoded.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowVideoMetadataRetriever {
	private long timescale, duration;
	private int width, height;

	@Implementation
	protected void setDataSource(Context context, Uri uri) {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			ByteBuffer mp4 = ByteBuffer.wrap(in.readAllBytes());
			read(mp4, 0, mp4.limit());
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Walks the boxes from start to end, into the movie (moov) and its tracks (trak). */
	private void read(ByteBuffer mp4, int start, int end) {
		for (int at = start, size; at + 8 <= end && (size = mp4.getInt(at)) >= 8; at += size) {
			String type = new String(mp4.array(), at + 4, 4, StandardCharsets.US_ASCII);
			if (type.equals("moov") || type.equals("trak"))
				read(mp4, at + 8, at + size);
			else if (type.equals("mvhd")) {
				// Version 1 holds its times in 64 bits, version 0 in 32.
				boolean wide = mp4.get(at + 8) == 1;
				timescale = mp4.getInt(at + (wide ? 28 : 20)) & 0xffffffffL;
				duration = wide ? mp4.getLong(at + 32) : mp4.getInt(at + 24) & 0xffffffffL;
			} else if (type.equals("tkhd") && width == 0) {
				// A track header ends with its width and height in 16.16 fixed point (0 for sound).
				width = mp4.getInt(at + size - 8) >>> 16;
				height = mp4.getInt(at + size - 4) >>> 16;
			}
		}
	}

	@Implementation
	protected String extractMetadata(int keyCode) {
		return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION && timescale > 0 ? String.valueOf(duration * 1000 / timescale) : null;
	}

	@Implementation
	protected Bitmap getFrameAtTime() {
		return width > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
	}
}
