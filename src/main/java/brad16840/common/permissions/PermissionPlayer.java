package brad16840.common.permissions;

/**
 * The group "P_<name>" of one player: it contains that player only. An op who switches moderating
 * on may view and edit every group (see PermissionGroup).
 */
public class PermissionPlayer extends PermissionGroup
{
	public boolean moderator = false;
	
	public PermissionPlayer(String id)
	{
		super(id);
	}
	
	/** Whether player is a moderator: an op with moderating switched on. */
	public boolean isModerator(PermissionPlayer player)
	{
		// Reads the flag of the player passed in, not this group's.
		return player.moderator && isOp(player);
	}
	
	@Override
	int level(PermissionPlayer player, java.util.Set<PermissionGroup> visiting)
	{
		// Compares instances, so the player must come from the same store.
		return player == this ? 4 : 0;
	}
}
