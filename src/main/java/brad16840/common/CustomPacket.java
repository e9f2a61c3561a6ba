/*
 * Collects typed fields into an in-memory DataOutputStream, then makePacket wraps the bytes with a
 * channel name and the send methods pass it to PacketDispatcher. The constructor writes a type
 * string first, so every message starts with it. CustomPacketReader walks a received byte array,
 * and fields must be read in the same order and with the matching methods, because only null flags
 * and length prefixes mark boundaries.
 */
package brad16840.common;

import cpw.mods.fml.common.network.PacketDispatcher;
import cpw.mods.fml.common.network.Player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.by;
import unnamed.ci;
import unnamed.ea;
import unnamed.ey;
import unnamed.uf;
import unnamed.ye;

public class CustomPacket {
	
	private ByteArrayOutputStream byteStream = null;
	private DataOutputStream outputStream = null;
	
	public CustomPacket(String type) throws IOException {
		byteStream = new ByteArrayOutputStream();
		outputStream = new DataOutputStream(byteStream);
		// This goes through write(String), so the type has a presence byte and a receiver's first
		// call should be readString.
		this.write(type);
	}
	
	public static CustomPacketReader read(byte[] data) {
		return new CustomPacketReader(data);
	}
	
	public CustomPacket write(int value) throws IOException {
		outputStream.writeInt(value);
		return this;
	}
	
	public CustomPacket write(String value) throws IOException {
		// Layout is one flag byte (0 for null, 1 for present), then writeUTF's two-byte length and
		// modified UTF-8 data; readString mirrors it.
		if (value == null) {
			outputStream.writeByte(0);
		}
		else {
			outputStream.writeByte(1);
			outputStream.writeUTF(value);
		}
		return this;
	}
	
	public CustomPacket write(BlockPos value) throws IOException {
		this.write(value.x);
		this.write(value.y);
		this.write(value.z);
		return this;
	}
	
	/**
	 * Writes a boolean flag, then the value appends its own fields, so a receiver calls
	 * readBoolean and, if true, reads those fields itself.
	 */
	public CustomPacket write(Serializable value) throws IOException {
		if (value == null) {
			this.write(false);
		}
		else {
			this.write(true);
			value.write(this);
		}
		return this;
	}
	
	public CustomPacket write(ye value) throws IOException {
		ey.a(value, outputStream);
		return this;
	}
	
	public CustomPacket write(boolean value) throws IOException {
		outputStream.writeBoolean(value);
		return this;
	}
	
	public CustomPacket write(double value) throws IOException {
		outputStream.writeDouble(value);
		return this;
	}
	
	public CustomPacket write(by value) throws IOException {
		if (value == null) {
			// The marker -1 stands for null; readNBTTagCompound returns null for any negative
			// length.
			outputStream.writeShort(-1);
		}
		else {
			byte[] bytes = ci.a(value);
			outputStream.writeShort((short)bytes.length);
			outputStream.write(bytes);
		}
		return this;
	}
	
	public CustomPacket writeItemStacks(List<ye> value) throws IOException {
		int size = value.size();
		this.write(size);
		for (int a = 0; a < size; a++) {
			this.write(value.get(a));
		}
		return this;
	}
	
	public ea makePacket(String channel) {
		// toByteArray copies the bytes written so far, so the packet is a snapshot that later
		// writes do not change.
		return new ea(channel, byteStream.toByteArray());
	}
	
	public void sendToServer(String channel) {
		PacketDispatcher.sendPacketToServer(makePacket(channel));
	}
	
	public void sendToPlayer(String channel, uf player) {
		// The cast throws ClassCastException at runtime if the object does not implement Player.
		PacketDispatcher.sendPacketToPlayer(makePacket(channel), (Player)player);
	}
	
	public void sendToPlayer(String channel, Player player) {
		PacketDispatcher.sendPacketToPlayer(makePacket(channel), player);
	}
	
	public void sendToAllPlayers(String channel) {
		PacketDispatcher.sendPacketToAllPlayers(makePacket(channel));
	}
	
	public static interface Serializable {
		public void write(CustomPacket packet) throws IOException;
	}
	
	public static class CustomPacketReader {
		private DataInputStream inputStream = null;
		
		private CustomPacketReader(byte[] data) {
			inputStream = new DataInputStream(new ByteArrayInputStream(data));
		}
		
		public int readInt() throws IOException {
			return inputStream.readInt();
		}
		
		public String readString() throws IOException {
			// Any nonzero flag byte counts as present.
			if (inputStream.readByte() == 0) {
				return null;
			}
			else {
				return inputStream.readUTF();
			}
		}
		
		public boolean readBoolean() throws IOException {
			return inputStream.readBoolean();
		}
		
		public double readDouble() throws IOException {
			return inputStream.readDouble();
		}
		
		public BlockPos readBlockPos() throws IOException {
			// Java evaluates constructor arguments left to right, so the three reads match the x,
			// y, z write order.
			return new BlockPos(readInt(), readInt(), readInt());
		}
		
		public ye readItemStack() throws IOException {
			return ey.c(inputStream);
		}
		
		public by readNBTTagCompound() throws IOException {
			short length = inputStream.readShort();
			if (length < 0) {
				return null;
			}
			else {
				byte[] bytes = new byte[length];
				inputStream.readFully(bytes);
				return ci.a(bytes);
			}
		}
		
		public ArrayList<ye> readItemStackArray() throws IOException {
			int size = readInt();
			if (size < 0) {
				throw new IOException("Invalid item stack count: " + size);
			}
			// Capacity is capped by the unread bytes, so a large count in a short message doesn't
			// preallocate a huge list. For example, a count of 1,000,000 with 40 bytes left starts
			// at capacity 40, while the loop still attempts every read.
			ArrayList<ye> value = new ArrayList<ye>(Math.min(size, inputStream.available()));
			for (int a = 0; a < size; a++) {
				value.add(this.readItemStack());
			}
			return value;
		}
	}
	
}
