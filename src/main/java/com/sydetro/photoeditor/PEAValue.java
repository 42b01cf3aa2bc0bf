/*
 * PEAValue is a tagged value: a type tag plus a fixed 16-byte buffer that the constructors fill
 * and the getters read back. Single numbers are stored as a double at offset 0, pointers as raw
 * long bits, and packed values as consecutive shorts, ints, floats or bytes. The typed getters
 * check the tag before reading offset 0. The unpack methods reinterpret the whole buffer whatever
 * the tag, and toString renders it per tag.
 */
package com.sydetro.photoeditor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Class to represent C++ PEAValue in JNI code
 */
public class PEAValue {
	/**
	 * Hex digit table that toString uses to turn each packed byte into two characters.
	 */
	private static final byte HEX_ARRAY[] = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
	
	/**
	 *  Designates type of data, which contains the class
	 */
	public enum Type {
		/// Value is empty
		KEmpty,
		/// Value stores single number
		KValue,
		/// Value stores a 64-bit pointer
		KPointer,
		/// Value stores some packed data
		KPacked
	};

	/**
	 * Buffer, containing data for packed values
	 */
	private final byte mBuffer[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	
	/**
	 * Shares mBuffer, so writes through it land in mBuffer. It uses the default big-endian order,
	 * and its absolute puts leave the position at 0, so the unpack views always start at byte 0.
	 */
	private final ByteBuffer mBufferWrapper = ByteBuffer.wrap(mBuffer);
	
	/**
	 * Type of the object
	 */
	private final Type mType;
	
	/**
	 * Creates empty value.
	 */
	public PEAValue() {
		mType = Type.KEmpty;
	}
	
    /**
     * Creates single numeric value.
     */
	public PEAValue(byte val) {
		mType = Type.KValue;
		// The byte widens to a double, which fills bytes 0 to 7; the remaining bytes stay zero.
		mBufferWrapper.putDouble(0, val);
	}

	public PEAValue(boolean val) {
		mType = Type.KValue;
		mBufferWrapper.putDouble(0, val ? 1.0 : 0.0);
	}

	public PEAValue(short val) {
		mType = Type.KValue;
		mBufferWrapper.putDouble(0, val);
	}

	public PEAValue(int val) {
		mType = Type.KValue;
		mBufferWrapper.putDouble(0, val);
	}

	public PEAValue(float val) {
		mType = Type.KValue;
		ByteBuffer.wrap(mBuffer).putDouble(0, val);
	}

	public PEAValue(double val) {
		mType = Type.KValue;
		mBufferWrapper.putDouble(0, val);
	}

	/**
	 * Creates pointer or single numeric value, depending on type.
	 */
	public PEAValue(long val, Type type) {
		if (type == Type.KPointer) {
			mType = Type.KPointer;
			// Stores the raw 64 bits unchanged. The KValue branch converts to double instead,
			// which is inexact above 2^53.
			mBufferWrapper.putLong(0, val);
		} else if (type == Type.KValue) {
			mType = Type.KValue;
			mBufferWrapper.putDouble(0, val);
		} else {
			// KEmpty and KPacked are rejected here.
			throw new IllegalArgumentException();
		}
	}

	public PEAValue(int val1, int val2) {
		mType = Type.KPacked;
		mBufferWrapper.putInt(0, val1);
		mBufferWrapper.putInt(4, val2);
	}

	public PEAValue(int val1, int val2, int val3) {
		mType = Type.KPacked;
		mBufferWrapper.putInt(0, val1);
		mBufferWrapper.putInt(4, val2);
		mBufferWrapper.putInt(8, val3);
	}

	public PEAValue(int val1, int val2, int val3, int val4) {
		mType = Type.KPacked;
		mBufferWrapper.putInt(0, val1);
		mBufferWrapper.putInt(4, val2);
		mBufferWrapper.putInt(8, val3);
		mBufferWrapper.putInt(12, val4);
	}

	public PEAValue(float val1, float val2) {
		mType = Type.KPacked;
		mBufferWrapper.putFloat(0, val1);
		mBufferWrapper.putFloat(4, val2);
	}

	public PEAValue(float val1, float val2, float val3) {
		mType = Type.KPacked;
		mBufferWrapper.putFloat(0, val1);
		mBufferWrapper.putFloat(4, val2);
		mBufferWrapper.putFloat(8, val3);
	}

	public PEAValue(float val1, float val2, float val3, float val4) {
		mType = Type.KPacked;
		mBufferWrapper.putFloat(0, val1);
		mBufferWrapper.putFloat(4, val2);
		mBufferWrapper.putFloat(8, val3);
		mBufferWrapper.putFloat(12, val4);
	}

	public PEAValue(short vals[]) {
		// The 16-byte buffer fits at most 8 shorts: 9 shorts need 18 bytes and throw. Any
		// unwritten tail bytes stay zero.
		if (vals.length * 2 > mBuffer.length) {
			throw new IllegalArgumentException();
		}
		mType = Type.KPacked;

		// Each short takes two bytes of the buffer
		for (int i = 0; i < vals.length; ++i) {
			mBufferWrapper.putShort(i * 2, vals[i]);
		}
	}

	public PEAValue(byte vals[]) {
		// Accepts up to 16 bytes; shorter arrays leave the tail zero.
		if (vals.length > mBuffer.length / 1) {
			throw new IllegalArgumentException();
		}
		mType = Type.KPacked;
		System.arraycopy(vals, 0, mBuffer, 0, vals.length);
	}

	public boolean getBoolean() {
		if (mType != Type.KValue) {
			throw new NumberFormatException();
		}
		// Any nonzero double, including 0.5 or NaN, reads as true.
		return mBufferWrapper.getDouble(0) != 0.0;
	}

	public byte getByte() {
		if (mType != Type.KValue) {
			throw new NumberFormatException();
		}
		// Java narrows double to byte through int, so 300.0 becomes 300 and then 44.
		return (byte) mBufferWrapper.getDouble(0);
	}

	public short getShort() {
		if (mType != Type.KValue) {
			throw new NumberFormatException();
		}
		return (short) mBufferWrapper.getDouble(0);
	}

	public int getInt() {
		if (mType != Type.KValue) {
			throw new NumberFormatException();
		}
		// Truncates toward zero, maps NaN to 0 and clamps values outside the int range.
		return (int) mBufferWrapper.getDouble(0);
	}

	public float getFloat() {
		if (mType != Type.KValue) {
			throw new NumberFormatException();
		}
		return (float) mBufferWrapper.getDouble(0);
	}

	public double getDouble() {
		if (mType != Type.KValue) {
			throw new NumberFormatException();
		}
		return mBufferWrapper.getDouble(0);
	}

	public long getLong() {
		if (mType != Type.KValue) {
			throw new NumberFormatException();
		}
		// The cast to long goes through the stored double, so only values a double holds exactly
		// come back unchanged.
		return (long) mBufferWrapper.getDouble(0);
	}

	public long getPointer() {
		if (mType != Type.KPointer) {
			throw new NumberFormatException();
		}
		return mBufferWrapper.getLong(0);
	}

	public byte[] unpackBytes() {
		// Returns the backing array itself, so writes to it change this value.
		return mBuffer;
	}

	public short[] unpackShorts() {
		// Reads all 8 shorts of the buffer from offset 0, whatever the tag; for a KValue these are
		// the double's bytes.
		short vals[] = new short[mBuffer.length / 2];
		mBufferWrapper.asShortBuffer().get(vals);
		return vals;
	}

	public int[] unpackInts() {
		int vals[] = new int[mBuffer.length / 4];
		mBufferWrapper.asIntBuffer().get(vals);
		return vals;
	}

	public float[] unpackFloats() {
		float vals[] = new float[mBuffer.length / 4];
		mBufferWrapper.asFloatBuffer().get(vals);
		return vals;
	}
	
	/**
	 * Returns type of the value
	 */
	public int getType() {
		// The ordinal follows declaration order, KEmpty 0 through KPacked 3, so reordering Type
		// changes these numbers.
		return mType.ordinal();
	}

	public boolean isEmpty() {
		return (mType == Type.KEmpty);
	}

	public boolean isValue() {
		return (mType == Type.KValue);
	}

	public boolean isPointer() {
		return (mType == Type.KPointer);
	}

	public boolean isPacked() {
		return (mType == Type.KPacked);
	}

	public static PEAValue fromJavaColor(int value) {
		// The swapped int is parsed as unsigned, e.g. 0x112233FF reverses to 0xFF332211, which
		// parses to 4281541137. It is kept as a KValue double, which holds it exactly.
		return new PEAValue(Long.parseLong(Integer.toHexString(Integer.reverseBytes(value)), 16), Type.KValue);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PEAValue{");
		builder.append(mType);

		// KEmpty has no case, so it prints just "PEAValue{KEmpty}".
		switch (mType) {
			case KValue: {
				builder.append(", ");
				builder.append(mBufferWrapper.getDouble(0));
				break;
			}
			case KPacked: {
				// Each byte becomes two hex characters, giving 32 characters for the 16 bytes.
				byte tmp[] = new byte[mBuffer.length * 2];
				for (int i = 0; i < mBuffer.length; ++i) {
					int v = mBuffer[i] & 0xFF;
					tmp[i * 2] = HEX_ARRAY[v >>> 4];
					tmp[i * 2 + 1] = HEX_ARRAY[v & 0x0F];
				}
				StringBuilder b = new StringBuilder(new String(tmp, StandardCharsets.UTF_8));
				// Inserts from the end so the earlier offsets stay valid, e.g. "0A1B..." becomes
				// "0A 1B ...", with 15 spaces in all.
				for (int i = mBuffer.length - 1; i > 0; --i) {
					b.insert(i * 2,' ');
				}
				builder.append(", ");
				builder.append(b);
				break;
			}
			case KPointer: {
				// toHexString drops leading zeros, so the loop pads to 16 digits, e.g. 0x1F prints
				// as 0x000000000000001F.
				StringBuilder b = new StringBuilder(Long.toHexString(getPointer()).toUpperCase());
				while (b.length() < 16) {
					b.insert(0, '0');
				}
				b.insert(0, "0x");
				builder.append(", ");
				builder.append(b);
				break;
			}
		}

		builder.append('}');
		return builder.toString();
	}
}
