/*
 * Mutable integer x, y, z triple with public fields and no checks.
 */
package brad16840.common;

public class BlockPos
{
	public int x;
	public int y;
	public int z;
	
	public BlockPos(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
