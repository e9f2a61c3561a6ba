package brad16840.common.permissions;

/**
 * The group of one unique item ("I_<uuid>") or protected block ("I_@<key>"): its owner may restore
 * the item, its admins may edit its inventory and its members may open it.
 */
public class ItemPermission extends PermissionGroup
{
	/**
	 * ruleTarget refuses "I_" ids and ruleGroups skips this class, so item groups never appear as
	 * rule targets.
	 */
	public ItemPermission(String id)
	{
		super(id);
	}
}
