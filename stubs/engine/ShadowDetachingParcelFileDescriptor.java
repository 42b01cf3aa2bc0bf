package engine;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.FileDescriptor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for ParcelFileDescriptor.detachFd, which Robolectric cannot do on the JVM: the app
 * detaches descriptors to hand them to the engine as numbers. The number is the file's own
 * descriptor (reading it needs java.io opened, see the surefire argLine); the descriptor is kept
 * here until the engine takes it (Engine.descriptor), so that no collector closes it meanwhile.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowDetachingParcelFileDescriptor extends ShadowParcelFileDescriptor {
	static final Map<Integer, FileDescriptor> DETACHED = new ConcurrentHashMap<>();

	@Implementation
	protected int detachFd() {
		int fd = getFd();
		DETACHED.put(fd, getFileDescriptor());
		return fd;
	}
}
