/*
 * Wraps a java.nio ByteBuffer with a message type, a serial number and a logical length, for
 * building and reading fixed-layout binary payloads. Writers put at the buffer position and add
 * their byte count to _msgLength; readers consume from the position, and available() is _msgLength
 * minus the position. A typical use is: construct with a capacity, set the byte order, write
 * fields, setPosition(0), then read available() bytes. The buffer never grows, so writing past its
 * capacity throws BufferOverflowException.
 */
package com.wellavio.texaspoker.net;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class QMessage {

	private int _msgType = 0;
	private int _msgSerialNo = 0;
	/**
	 * Count of meaningful bytes, kept apart from the buffer capacity; writers increase it and the
	 * ByteBuffer constructors set it to the full capacity.
	 */
	private int _msgLength = 0;
	
	private ByteBuffer _msgBuffer = null;
	private int _msgCapacity = 0;
	
	/**
	 * This constructor and QMessage(int) leave _msgBuffer null, so any read, write or order call
	 * on such an instance throws NullPointerException.
	 */
	public QMessage()
	{
 	}

	public QMessage(int type) {
		_msgType = type;
	}

	public QMessage(int type, int len) {
		_msgType = type;
		_msgBuffer = ByteBuffer.allocate(len);
		_msgCapacity = len;
	}

	/**
	 * The whole capacity of the given buffer counts as content, whatever its current position or
	 * limit.
	 */
	public QMessage(int type, int seri, ByteBuffer msg) {
		_msgType = type;
		_msgSerialNo = seri;
		_msgBuffer = msg;
		_msgCapacity = msg.capacity();
		_msgLength = msg.capacity();
	}

	public QMessage(int type, ByteBuffer msg) {
		_msgType = type;
		_msgBuffer = msg;
		_msgCapacity = msg.capacity();
		_msgLength = msg.capacity();
	}
	
	/**
	 * _msgLength stays 0 here, so available() is 0 and toArray is empty until setLength is called.
	 */
	public QMessage(int type, byte[] data) {
		_msgType = type;
		_msgBuffer = ByteBuffer.wrap(data);
		_msgCapacity  = data.length;
	}

	/**
	 * Must be called before writing or reading multi-byte fields; a ByteBuffer starts out
	 * big-endian.
	 */
	final public void order(ByteOrder order) {
		_msgBuffer.order(order);
	}

	final public int available()
	{
		// Clamped at zero: with a length of 340 the result is 340 at position 0, 240 after reading
		// 100 bytes, and 0 once the position passes the length.
		return _msgLength > _msgBuffer.position() ? (_msgLength - _msgBuffer.position()) : 0;
	}
	
	final public void setLength(int len)
	{
		_msgLength = len;
	}
	
	final public int getLength()
	{
		return _msgLength;
	}

	final public int getPosition()
	{
		return _msgBuffer.position();
	}

	final public void setPosition(int pos)
	{
		_msgBuffer.position(pos);
	}
	
	final public int getType() {
		return _msgType;
	}

	final public void setType(int type) {
		_msgType = type;
	}

	final public int getSerialNo() {
		return _msgSerialNo;
	}

	final public void setSerialNo(int serialNo) {
		_msgSerialNo = serialNo;
	}

	/**
	 * Rewinds to 0 and leaves the position at _msgLength, so reads that follow continue after the
	 * content.
	 */
	final public byte[] toArray()
	{
		byte[] ret = new byte[_msgLength];
		_msgBuffer.position(0);
		_msgBuffer.get(ret, 0, _msgLength);
		return ret;
	}

	final public byte[] array()
	{	
		// Returns the whole backing array, including capacity beyond _msgLength; ByteBuffer.array
		// throws for buffers without an accessible array.
		return _msgBuffer.array();
	}
	
	/**
	 * Readers
	 */
	final public boolean readBoolean() {
		// Any byte other than 1 reads as false.
		return _msgBuffer.get() == 1 ? true : false;
	}

	final public byte readByte() {
		return _msgBuffer.get();
	}
	
	final public int readUnsignedByte() {
		return _msgBuffer.get() & 0xFF;
	}

	final public short readShort() {
		return _msgBuffer.getShort();
	}

	final public int readUnsignedShort() {
		return _msgBuffer.getShort() & 0xFFFF;
	}

	final public char readChar() {
		return _msgBuffer.getChar();
	}

	final public int readInt() {
		return _msgBuffer.getInt();
	}

	final public long readUnsignedInt() {
		// Masking undoes sign extension: a stored 0xFFFFFFFF reads as 4294967295 instead of -1.
		return _msgBuffer.getInt() & 0xFFFFFFFFL;
	}

	final public long readLong() {
		return _msgBuffer.getLong();
	}

	final public float readFloat() {
		return _msgBuffer.getFloat();
	}

	final public double readDouble() {
		return _msgBuffer.getDouble();
	}

	final public int readBytes(byte[] value) {
		return readBytes(value, value.length);
	}

	final public int readBytes(byte[] value, int length) {
		// length must not exceed value.length or the remaining bytes; on underflow ByteBuffer
		// throws before anything is copied.
		_msgBuffer.get(value, 0, length);		
		return length;
	}

	final public String readString(int len) {
		return readString(len, "UTF-8");
	}
	
	/**
	 * Fixed-width read that always consumes len bytes and decodes only up to the first zero byte:
	 * for len 64 holding "Bob" and 61 zeros it returns "Bob". On failure it logs and returns "".
	 */
	final public String readString(int len, String chartset)
	{
		String ret = "";
		byte[] tmp = new byte[len];
		int strLen = len;
		try
		{
			_msgBuffer.get(tmp, 0, len);
			for (int i=0; i<tmp.length; i++)
			{
				if(tmp[i] == 0)
				{
					strLen = i;
					break;
				}
			}

			if(strLen < len)
			{
				byte[] tmp1 = new byte[strLen];
				System.arraycopy(tmp, 0, tmp1, 0, strLen);
				tmp = tmp1;
			}
			
			ret = new String(tmp, chartset);
			
		}
		catch(Exception e)
		{
		   e.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * Write 
	 */
	final public void writeBoolean(boolean value) {
		_msgBuffer.put((byte)(value ? 1 : 0));
		_msgLength++;
	}
	
	final public void writeByte(byte value) {
		_msgBuffer.put(value);
		_msgLength++;
	}
	
	final public void writeUnsignedByte(short value)
	{
		_msgBuffer.put((byte)value);
		_msgLength++;	
	}
	
	final public void writeShort(short value)
	{
		_msgBuffer.putShort(value);
		_msgLength += 2;
	}
	
	final public void writeUnsignedShort(int value)	{
		_msgBuffer.putShort((short)value);
		_msgLength += 2;
	}
	
	final public void writeChar(char value)
	{
		_msgBuffer.putChar(value);
		_msgLength += 2;
	}
	
	final public void writeInt(int value)
	{
		// As with every writer, the length is increased only after put succeeds, so an overflow
		// leaves _msgLength unchanged.
		_msgBuffer.putInt(value);	
		_msgLength += 4;
	}
	
	final public void writeUnsignedInt(long value)
	{
		// Only the low 32 bits are kept: 4294967295 is stored as the bytes of -1.
		_msgBuffer.putInt((int)value);	
		_msgLength += 4;
	}
	
	final public void writeLong(long value)
	{
		_msgBuffer.putLong(value);	
		_msgLength += 8;
	}
	
	final public void writeFloat(float value)
	{
		_msgBuffer.putFloat(value);
		_msgLength += 4;
	}
	
	final public void writeDouble(double value)
	{
		_msgBuffer.putDouble(value);
		_msgLength += 8;
	}
	
	final public int writeBytes(byte[] value)
	{
		return writeBytes(value, value.length);
	}
	
	final public int writeBytes(byte[] value, int length)
	{
		_msgBuffer.put(value, 0, length);
		_msgLength += length;
		return length;
	}
	
	/**
	 * Length-prefixed form: a 4-byte byte count, then the encoded bytes, so "abc" in UTF-8 takes 7
	 * bytes. It does not match readString(int), which expects a fixed width.
	 */
	final public void writeString(String value, String charset)
	{
		try {
			byte[] stringByte = value.getBytes(charset);
			writeInt(stringByte.length);
			_msgBuffer.put(stringByte, 0, stringByte.length);
			_msgLength += stringByte.length;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fixed-width form matching readString: always writes exactly len bytes, truncating longer
	 * encodings, even mid-character, and zero-padding shorter ones; "Bob" in 64 bytes is 3 bytes
	 * plus 61 zeros.
	 */
	final public void writeString(int len, String value, String charset)
	{
		try
		{
			byte[] tmp = new byte[len];
			byte[] strByte = value.getBytes(charset);
			for(int i=0; i<strByte.length && i<tmp.length; i++)
			{
				tmp[i] = strByte[i];
			}
			_msgBuffer.put(tmp, 0, tmp.length);
			_msgLength += tmp.length;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
}
