package brad16840.common.permissions;

import brad16840.common.Translatable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.abw;
import unnamed.uf;

/**
 * A permission group, kept per world by PermissionData under its id: "P_<player>" (PermissionPlayer),
 * "G_<name>" (a named group), "I_<uuid>" or "I_@<block>" (ItemPermission), "S_<name>"
 * (SpecialPermissionGroup).
 * Levels of a player in a group: 4 if the owner group contains him; otherwise the first rule whose
 * group contains him decides: an allow rule above the null divider makes him an admin (2), one below
 * it a member (1), a deny rule gives 0; when no rule matches he is a member (1) if the parent
 * ("default to") group contains him, else 0. A group contains a player whose level in it is 1 or more;
 * deleted groups contain nobody and a group met again while it is being evaluated counts as not
 * containing him.
 * Visibility: 0 public (anyone may view), 1 protected (members and up), 2 private (admins and owner).
 * Moderators may view (canView with moderators true) and edit (getEditPrivilige 0) every group; canUse,
 * canEdit, isOwner and the levels count only the player's own rights, so moderating gives no item access.
 */
public class PermissionGroup
{
	public static Translatable _name = new Translatable("permissiongroup");
	/**
	 * Shared with PermissionRule and starting at 1, so every tempId of this run is positive and
	 * unique across groups and rules.
	 */
	static int nextTempId = 1;
	
	private String id;
	public String name;
	public PermissionGroup owner;
	public PermissionGroup parent;
	public int visibility = 0;
	/** In order; exactly one null entry divides the admin rules (above) from the member rules. */
	public ArrayList<PermissionRule> rules = new ArrayList<PermissionRule>();
	public int tempId = nextTempId++;
	public boolean deleted = false;
	
	public PermissionGroup(String id)
	{
		this.id = id;
		// The id without its two-letter prefix: "G_builders" gives "builders".
		this.name = id.substring(2);
		// The divider, so a new group has no admin and no member rules.
		rules.add(null);
	}
	
	public String getId()
	{
		return id;
	}
	
	/** The group of that id, created (with the allow group as parent) when the world has none. */
	public static PermissionGroup getGroup(abw world, String id)
	{
		PermissionData data = PermissionData.get(world);
		PermissionGroup group = data.byId.get(id);
		if(group == null)
		{
			// An id with no known prefix gives null, and nothing is stored.
			group = create(id);
			if(group == null)
				return null;
			// Stored before the parent is set. The allow group always exists, so that lookup only
			// returns it.
			data.byId.put(id, group);
			if(!(group instanceof PermissionPlayer) && !(group instanceof SpecialPermissionGroup))
				group.parent = getGroup(world, SpecialPermissionGroup.allowId);
		}
		return group;
	}
	
	static PermissionGroup create(String id)
	{
		if(id.startsWith("P_"))
			return new PermissionPlayer(id);
		if(id.startsWith("G_"))
			return new PermissionGroup(id);
		if(id.startsWith("I_"))
			return new ItemPermission(id);
		if(id.startsWith("S_"))
			return new SpecialPermissionGroup(id);
		return null;
	}
	
	public static boolean hasGroup(abw world, String id)
	{
		return PermissionData.get(world).byId.containsKey(id);
	}
	
	public static PermissionPlayer getPlayerPermission(uf player)
	{
		return (PermissionPlayer)getGroup(player.q, "P_" + player.c_());
	}
	
	/** Op on the server (or the single-player owner when Common.allowOpFunctionsInSinglePlayer). */
	public static boolean isOp(PermissionPlayer player)
	{
		return brad16840.common.PacketHandler.isOp(player.name);
	}
	
	public int getAccessLevel(PermissionPlayer player)
	{
		return level(player, new HashSet<PermissionGroup>());
	}
	
	/**
	 * visiting holds the groups on the current path, and meeting one again returns 0, which ends a
	 * cycle. The finally removes it, so a group reached again by another path still counts.
	 * Example: A has an allow rule on B, and B is owned by A; evaluating A, B's owner check meets
	 * A again and gets 0.
	 */
	int level(PermissionPlayer player, Set<PermissionGroup> visiting)
	{
		if(deleted || player == null || !visiting.add(this))
			return 0;
		try
		{
			// Checked before the rules, so an owner stays at 4 even under a deny rule.
			if(owner != null && owner.level(player, visiting) > 0)
				return 4;
			boolean admin = true;
			for(PermissionRule rule : rules)
			{
				if(rule == null)
					admin = false;
				else if(rule.group.level(player, visiting) > 0)
					return rule.isAllowed ? (admin ? 2 : 1) : 0;
			}
			// The parent gives member level at most, never admin.
			return parent != null && parent.level(player, visiting) > 0 ? 1 : 0;
		}
		finally
		{
			visiting.remove(this);
		}
	}
	
	public boolean isOwner(PermissionPlayer player)
	{
		return owner != null && owner.level(player, new HashSet<PermissionGroup>()) > 0;
	}
	
	public boolean canUse(PermissionPlayer player)
	{
		return getAccessLevel(player) >= 1;
	}
	
	public boolean canEdit(PermissionPlayer player)
	{
		return getAccessLevel(player) >= 2;
	}
	
	public boolean canView(PermissionPlayer player, boolean moderators)
	{
		if(moderators && player.isModerator(player))
			return true;
		return visibility == 0 || (visibility == 1 ? canUse(player) : canEdit(player));
	}
	
	/**
	 * 0: may edit everything (owner, moderator); n > 0: an admin by the allow rule at index n - 1, who
	 * may edit, add, move and delete rules from index n on; -1: may edit nothing.
	 */
	public int getEditPrivilige(PermissionPlayer player)
	{
		if(isOwner(player) || player.isModerator(player))
			return 0;
		// Only level 2 reaches the loop, since owners already returned 0 above.
		if(getAccessLevel(player) != 2)
			return -1;
		// Walks only the admin rules and stops at the divider, which must exist. Example: with
		// rules [allow X, allow Y, null] and the player only in Y, this gives 2.
		for(int i = 0; rules.get(i) != null; i++)
		{
			if(rules.get(i).group.level(player, new HashSet<PermissionGroup>()) > 0)
				return i + 1;
		}
		return -1;
	}
	
	public void markDirty(abw world)
	{
		PermissionData.get(world).c();
	}
	
	public void deleteGroup(abw world)
	{
		// Flagged first, so rules, owners and parents elsewhere that still point here count nobody
		// and are not saved. Removed from the store, so getGroup later makes a new group of that
		// id.
		deleted = true;
		PermissionData.get(world).byId.remove(id);
		markDirty(world);
	}
	
	/**
	 * Groups of the system: allowId ("allowed only", the default of new groups) contains nobody, so
	 * only the rules let players in; everyoneId contains every player.
	 */
	public static class SpecialPermissionGroup extends PermissionGroup
	{
		public static String allowId = "S_allow";
		public static String everyoneId = "S_everyone";
		
		public SpecialPermissionGroup(String id)
		{
			super(id);
		}
		
		@Override
		int level(PermissionPlayer player, Set<PermissionGroup> visiting)
		{
			// Ignores rules, owner and parent, so the allow group never contains anyone.
			return getId().equals(everyoneId) && player != null ? 1 : 0;
		}
	}
}
