/*
 * Keeps one world's permission groups in a map by id and saves and loads them as world data. get
 * returns the store kept on the world under a fixed identifier, or makes and registers one.
 * Reading runs in two passes: the first creates every saved group, and the second resolves owner,
 * parent and rule references through the filled map, so saved order does not matter.
 * loadAllPermissions then exposes the map through the static groups field.
 */
package brad16840.common.permissions;

import java.util.HashMap;
import java.util.Map;

import unnamed.abw;
import unnamed.all;
import unnamed.by;
import unnamed.cg;

/**
 * Per-world store of the permission groups by id, saved with the world. Each group is a compound
 * {id, visibility, owner, parent, rules: [{group, allow} or {} for the divider], moderator}; references
 * are group ids, resolved once every group is read (ids that are gone are dropped). The special groups
 * are not saved: every store makes them.
 */
public class PermissionData extends all
{
	private static final String identifier = "BCMod-Permissions";
	
	/** The groups of the world that last ran loadAllPermissions. */
	public static Map<String, PermissionGroup> groups = new HashMap<String, PermissionGroup>();
	
	/**
	 * The two special groups are put in by the constructor, so lookups of allowId resolve before
	 * and during reading.
	 */
	HashMap<String, PermissionGroup> byId = new HashMap<String, PermissionGroup>();
	
	public PermissionData(String name)
	{
		super(name);
		// Special groups must come from here: writing skips them and reading ignores their ids.
		byId.put(PermissionGroup.SpecialPermissionGroup.allowId, new PermissionGroup.SpecialPermissionGroup(PermissionGroup.SpecialPermissionGroup.allowId));
		byId.put(PermissionGroup.SpecialPermissionGroup.everyoneId, new PermissionGroup.SpecialPermissionGroup(PermissionGroup.SpecialPermissionGroup.everyoneId));
	}
	
	public static PermissionData get(abw world)
	{
		// When the world holds nothing under identifier, a new store is made and handed to the
		// world, so later calls get that same instance.
		PermissionData data = (PermissionData)world.a(PermissionData.class, identifier);
		if(data == null)
		{
			data = new PermissionData(identifier);
			world.a(identifier, data);
		}
		return data;
	}
	
	public void loadAllPermissions(abw world)
	{
		// The map itself is shared, not copied, so later changes to byId show through groups.
		groups = byId;
	}
	
	@Override
	public void a(by tag)
	{
		HashMap<String, by> tags = new HashMap<String, by>();
		for(Object o : tag.c())
		{
			by g = (by)o;
			PermissionGroup group = PermissionGroup.create(g.i("id"));
			// create gives null for an unknown id prefix; such entries and special ids are
			// skipped.
			if(group != null && !(group instanceof PermissionGroup.SpecialPermissionGroup))
			{
				byId.put(group.getId(), group);
				tags.put(group.getId(), g);
			}
		}
		for(Map.Entry<String, by> entry : tags.entrySet())
		{
			PermissionGroup group = byId.get(entry.getKey());
			by g = entry.getValue();
			group.visibility = g.e("visibility");
			// An id with no group in byId, such as one omitted on save, leaves the reference null.
			group.owner = byId.get(g.i("owner"));
			group.parent = byId.get(g.i("parent"));
			// Like getGroup for new groups, a non-player group with no parent falls back to the
			// allow group; player groups keep none.
			if(group.parent == null && !(group instanceof PermissionPlayer))
				group.parent = byId.get(PermissionGroup.SpecialPermissionGroup.allowId);
			// Drops the divider the constructor added, because the saved list carries its own
			// divider.
			group.rules.clear();
			cg rules = g.m("rules");
			for(int i = 0; i < rules.c(); i++)
			{
				by r = (by)rules.b(i);
				// Example: [{group G_a, allow true}, {}, {group G_b, allow false}] reads as [allow
				// G_a, null, deny G_b]. A rule whose group is no longer in byId is skipped.
				if(!r.b("group"))
					group.rules.add(null);
				else if(byId.containsKey(r.i("group")))
					group.rules.add(new PermissionRule(byId.get(r.i("group")), r.n("allow")));
			}
			if(group instanceof PermissionPlayer)
				((PermissionPlayer)group).moderator = g.n("moderator");
		}
	}
	
	@Override
	public void b(by tag)
	{
		for(PermissionGroup group : byId.values())
		{
			if(group instanceof PermissionGroup.SpecialPermissionGroup)
				continue;
			by g = new by();
			g.a("id", group.getId());
			g.a("visibility", group.visibility);
			// A deleted owner or parent is not written, so reading leaves it null.
			if(group.owner != null && !group.owner.deleted)
				g.a("owner", group.owner.getId());
			if(group.parent != null && !group.parent.deleted)
				g.a("parent", group.parent.getId());
			cg rules = new cg("rules");
			for(PermissionRule rule : group.rules)
			{
				by r = new by();
				if(rule != null)
				{
					// Rules on deleted groups are dropped, while a null divider is still written
					// as an empty compound.
					if(rule.group.deleted)
						continue;
					r.a("group", rule.group.getId());
					r.a("allow", rule.isAllowed);
				}
				rules.a(r);
			}
			g.a("rules", rules);
			if(group instanceof PermissionPlayer)
				g.a("moderator", ((PermissionPlayer)group).moderator);
			tag.a(group.getId(), g);
		}
	}
}
