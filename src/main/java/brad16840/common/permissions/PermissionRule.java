package brad16840.common.permissions;

/**
 * One entry of a group's rule list: players contained in group are allowed or denied. tempId names
 * the rule to the client for this server run (positive, from the same counter as group tempIds).
 */
public class PermissionRule
{
	public PermissionGroup group;
	public boolean isAllowed;
	/**
	 * Same counter as groups, so a rule's tempId never equals a group's in this run.
	 */
	public int tempId = PermissionGroup.nextTempId++;
	
	public PermissionRule(PermissionGroup group, boolean isAllowed)
	{
		this.group = group;
		this.isAllowed = isAllowed;
	}
}
