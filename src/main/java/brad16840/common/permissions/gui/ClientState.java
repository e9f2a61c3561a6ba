package brad16840.common.permissions.gui;

import brad16840.common.CustomPacket;
import brad16840.common.CustomPacket.CustomPacketReader;
import brad16840.common.permissions.PermissionGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Snapshots of the permission model that the server sends to the client's views (and the client
 * sends back in its requests). Each is written after a presence flag and read back by its static
 * read(reader), which gives null for a null value.
 */
public class ClientState
{
	/** A group as the client names it: id, display name, and whether this player may open it. */
	public static class PermissionGroupState implements Comparable<PermissionGroupState>, CustomPacket.Serializable
	{
		public String id;
		public String name;
		public boolean canView;
		
		public PermissionGroupState(PermissionGroup group, boolean canView)
		{
			this(group.getId(), group.name, canView);
		}
		
		/** A group or player the client adds by name ("G_" / "P_" + name). */
		public PermissionGroupState(String name, boolean isPlayer)
		{
			// Only groups are viewable by default: ("Alex", true) gives id "P_Alex" and canView
			// false.
			this((isPlayer ? "P_" : "G_") + name, name, !isPlayer);
		}
		
		private PermissionGroupState(String id, String name, boolean canView)
		{
			this.id = id;
			this.name = name;
			this.canView = canView;
		}
		
		public int compareTo(PermissionGroupState other)
		{
			// Case-insensitive by name, with the id breaking ties. So "G_a" sorts before "P_a",
			// and only equal ids compare as 0, matching equals.
			int c = name.compareToIgnoreCase(other.name);
			return c != 0 ? c : id.compareTo(other.id);
		}
		
		@Override
		public boolean equals(Object other)
		{
			// Equal by id alone; name and canView are ignored, as in hashCode.
			return other instanceof PermissionGroupState && ((PermissionGroupState)other).id.equals(id);
		}
		
		@Override
		public int hashCode()
		{
			return id.hashCode();
		}
		
		public void write(CustomPacket packet) throws IOException
		{
			packet.write(id).write(name).write(canView);
		}
		
		public static PermissionGroupState read(CustomPacketReader reader) throws IOException
		{
			// Reads the presence flag written before the value; false means null.
			if(!reader.readBoolean())
				return null;
			return new PermissionGroupState(reader.readString(), reader.readString(), reader.readBoolean());
		}
		
		static ArrayList<PermissionGroupState> readList(CustomPacketReader reader) throws IOException
		{
			ArrayList<PermissionGroupState> list = new ArrayList<PermissionGroupState>();
			// A count, then each entry with its own flag. Entries may be null, and a count of 0 or
			// less gives an empty list.
			for(int i = reader.readInt(); i > 0; i--)
				list.add(read(reader));
			return list;
		}
		
		static void writeList(CustomPacket packet, List<PermissionGroupState> list) throws IOException
		{
			packet.write(list.size());
			for(PermissionGroupState g : list)
				packet.write(g);
		}
	}
	
	/**
	 * A rule of a group. Rules the client makes before the server has answered get tempIds from -3
	 * down; the server's are positive, 0 and -1/-2 name positions in the requests.
	 */
	public static class PermissionRuleState implements CustomPacket.Serializable
	{
		/**
		 * Starts at -3 and counts down, so client ids never meet the server's positive ones or the
		 * 0, -1 and -2 that requests use for positions. It is static, so all client rules share
		 * it.
		 */
		private static int nextClientTempId = -3;
		
		public PermissionGroupState group;
		public boolean allowed;
		public int tempId;
		
		public PermissionRuleState(PermissionGroupState group, boolean allowed)
		{
			this(group, allowed, nextClientTempId--);
		}
		
		public PermissionRuleState(PermissionGroupState group, boolean allowed, int tempId)
		{
			this.group = group;
			this.allowed = allowed;
			this.tempId = tempId;
		}
		
		public void write(CustomPacket packet) throws IOException
		{
			packet.write(group).write(allowed).write(tempId);
		}
		
		public static PermissionRuleState read(CustomPacketReader reader) throws IOException
		{
			if(!reader.readBoolean())
				return null;
			// Java evaluates arguments left to right, so the reads follow the written order:
			// group, allowed, tempId.
			return new PermissionRuleState(PermissionGroupState.read(reader), reader.readBoolean(), reader.readInt());
		}
	}
	
	/** One group for GroupView; rules hold null for the admins/members divider. */
	public static class PermissionState implements CustomPacket.Serializable
	{
		public String name;
		public String id;
		public int tempId;
		public boolean canEdit;
		public int visibility;
		public PermissionGroupState owner;
		public PermissionGroupState parent;
		/** See PermissionGroup.getEditPrivilige. */
		public int adminLevel;
		public List<PermissionRuleState> rules = new ArrayList<PermissionRuleState>();
		
		public PermissionState(String name, String id, int tempId, boolean canEdit, int visibility, PermissionGroupState owner, PermissionGroupState parent, int adminLevel)
		{
			this.name = name;
			this.id = id;
			this.tempId = tempId;
			this.canEdit = canEdit;
			this.visibility = visibility;
			this.owner = owner;
			this.parent = parent;
			this.adminLevel = adminLevel;
		}
		
		public void write(CustomPacket packet) throws IOException
		{
			// The field order here must match the reads in read; owner and parent may be null.
			packet.write(name).write(id).write(tempId).write(canEdit).write(visibility).write(owner).write(parent).write(adminLevel);
			// The divider is a null rule: it goes out with a false flag and comes back as null.
			packet.write(rules.size());
			for(PermissionRuleState rule : rules)
				packet.write(rule);
		}
		
		public static PermissionState read(CustomPacketReader reader) throws IOException
		{
			if(!reader.readBoolean())
				return null;
			// Arguments are read left to right, in the order write used.
			PermissionState state = new PermissionState(reader.readString(), reader.readString(), reader.readInt(), reader.readBoolean(), reader.readInt(),
					PermissionGroupState.read(reader), PermissionGroupState.read(reader), reader.readInt());
			for(int i = reader.readInt(); i > 0; i--)
				state.rules.add(PermissionRuleState.read(reader));
			return state;
		}
	}
	
	/**
	 * The choices of a RuleView: the players and the (non-item) groups, the current choice, and what
	 * is edited (allowState: the kind sent with PacketHandler.openRule); player is the viewing player.
	 */
	public static class PermissionGroups implements CustomPacket.Serializable
	{
		public PermissionGroupState defaultGroup;
		public ArrayList<PermissionGroupState> players = new ArrayList<PermissionGroupState>();
		public ArrayList<PermissionGroupState> groups = new ArrayList<PermissionGroupState>();
		public int allowState;
		public PermissionGroupState player;
		
		public void write(CustomPacket packet) throws IOException
		{
			// Read back in this order: defaultGroup, allowState, player, then the two lists.
			packet.write(defaultGroup).write(allowState).write(player);
			PermissionGroupState.writeList(packet, players);
			PermissionGroupState.writeList(packet, groups);
		}
		
		public static PermissionGroups read(CustomPacketReader reader) throws IOException
		{
			if(!reader.readBoolean())
				return null;
			PermissionGroups groups = new PermissionGroups();
			groups.defaultGroup = PermissionGroupState.read(reader);
			groups.allowState = reader.readInt();
			groups.player = PermissionGroupState.read(reader);
			groups.players = PermissionGroupState.readList(reader);
			groups.groups = PermissionGroupState.readList(reader);
			return groups;
		}
	}
	
	/**
	 * PlayerView's lists of the groups a player owns, administers and is a member of.
	 * allowState: 1 an op who moderates, 0 an op who does not, -1 not an op.
	 */
	public static class PermissionPlayerData implements CustomPacket.Serializable
	{
		public int allowState;
		public PermissionGroupState player;
		public List<PermissionGroupState> owner = new ArrayList<PermissionGroupState>();
		public List<PermissionGroupState> admin = new ArrayList<PermissionGroupState>();
		public List<PermissionGroupState> member = new ArrayList<PermissionGroupState>();
		
		public PermissionPlayerData(int allowState, PermissionGroupState player)
		{
			this.allowState = allowState;
			this.player = player;
		}
		
		public void write(CustomPacket packet) throws IOException
		{
			// read must take allowState and player, then the owner, admin and member lists, in
			// this order.
			packet.write(allowState).write(player);
			PermissionGroupState.writeList(packet, owner);
			PermissionGroupState.writeList(packet, admin);
			PermissionGroupState.writeList(packet, member);
		}
		
		public static PermissionPlayerData read(CustomPacketReader reader) throws IOException
		{
			if(!reader.readBoolean())
				return null;
			PermissionPlayerData data = new PermissionPlayerData(reader.readInt(), PermissionGroupState.read(reader));
			data.owner = PermissionGroupState.readList(reader);
			data.admin = PermissionGroupState.readList(reader);
			data.member = PermissionGroupState.readList(reader);
			return data;
		}
	}
}
