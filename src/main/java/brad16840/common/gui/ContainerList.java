/*
 * Draws a scrollable list of rows of varying height inside a StackableContainer GUI, with a
 * 20-pixel scrollbar column on the right. A DataProvider supplies the row content and receives
 * selection and drag events. updateData rebuilds the cumulative row offsets, clamps scrollPos,
 * finds the first visible row and computes the scrollbar thumb. Every scroll change goes through
 * updateData. addButtons must be called before updateData, because updateData writes to the scroll
 * buttons. Mouse input runs in sequence: mouseDown records a pressed row or handles the bar,
 * mouseDragged moves the thumb or starts a row drag, and mouseUp reports the selection.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.permissions.gui.GroupView;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

import unnamed.atv;

public class ContainerList
{
	/**
	 * Supplies row count, heights and drawing for the list, and receives its selection callbacks;
	 * rowDragged is optional and does nothing by default.
	 */
	public static abstract class DataProvider
	{
		public StackableContainer container;
		
		public DataProvider(StackableContainer container)
		{
			this.container = container;
		}
		
		public abstract int size();
		public abstract int getRowHeight(int index);
		public abstract void drawRowForeground(int index, int x, int y, int width, int mx, int my);
		public abstract void drawRowBackground(int index, int x, int y, int width, int mx, int my);
		public abstract void rowSelected(int index, boolean doubleClick, int mx);
		public void rowDragged(int index, int mx, int my) { }
	}
	
	public int xPos, yPos, width, height;
	public StackableContainer container;
	public DataProvider data;
	/**
	 * scrollPos is measured in pixels from the top of the content. topItem is the first row whose
	 * bottom is not above scrollPos.
	 */
	public int size, scrollPos, topItem;
	
	public ImageButton scrollButtonUp, scrollButtonDown;
	
	public int dataHeight;
	private int pageHeight;
	private int barSize, barPos;
	/**
	 * Cumulative bottom offsets: row heights 10, 12, 10 are stored as 10, 22, 32, so each entry is
	 * the bottom of its row.
	 */
	public ArrayList<Integer> rowHeights;
	private boolean dragScrolling;
	private int lastClickedRow = -1;
	private long lastClickedTime = 0;
	private long clickStartTime = 0;
	
	/**
	 * Pixels moved per button press or wheel step; page steps are rounded down to a multiple of
	 * it.
	 */
	public int scrollAmount = 11;
	
	private int scrollOffset = 0;
	private boolean isClicking = false;
	public int rowClicked = 0;
	public boolean isDragging = false;
	
	/**
	 * Pixels reserved above and below the rows inside the list box. They shrink pageHeight and
	 * move the click and draw areas.
	 */
	public int topOffset = 0;
	public int bottomOffset = 0;
	
	public ContainerList(StackableContainer container, int x, int y, int width, int height, DataProvider data)
	{
		this.container = container;
		this.xPos = x;
		this.yPos = y;
		this.width = width;
		this.height = height;
		this.data = data;
		this.rowHeights = new ArrayList<Integer>();
		
		this.size = 0;
		this.pageHeight = height - 4;
	}
	
	public void addButtons()
	{
		// Both buttons sit on the right edge: down at the bottom, up at the top, each 18 pixels
		// tall.
		container.gui.addButton(this.scrollButtonDown = new ImageButton(container, -901, xPos + width - 18, yPos + height - 17, 19, 18, GroupView.texture, 176, 71));
		container.gui.addButton(this.scrollButtonUp = new ImageButton(container, -902, xPos + width - 18, yPos, 19, 18, GroupView.texture, 176, 53));
		
		this.scrollButtonUp.callback = new ContainerStack.Callback()
		{
			@Override
			public void call()
			{
				scrollPos -= scrollAmount;
				updateData();
			}
		};
		
		this.scrollButtonDown.callback = new ContainerStack.Callback()
		{
			@Override
			public void call()
			{
				scrollPos += scrollAmount;
				updateData();
			}
		};
		
		this.updateData();
	}
	
	public void updateData()
	{
		int count = 0;
		this.topItem = 0;
		// Refreshes the cached count from the provider each time, so the provider's size may
		// change between calls.
		this.size = this.data.size();

		this.rowHeights.clear();
		
		for (int i = 0; i < this.size; ++i)
		{
			count += this.data.getRowHeight(i);
			// Counts rows that end above scrollPos. With bottoms 10, 22, 32 and scrollPos 15, only
			// the first counts, so topItem is 1.
			if (count < this.scrollPos) this.topItem++;
			this.rowHeights.add(count);
		}
		
		this.dataHeight = this.size == 0 ? 0 : this.rowHeights.get(this.rowHeights.size() - 1);
		this.pageHeight = this.height - 1 - topOffset - bottomOffset;
		
		// Past the end, scrollPos is pulled back to the last full page and topItem is stepped back
		// to match. Content shorter than the page makes scrollPos negative here, and the next
		// check resets it to 0.
		if (this.scrollPos + this.pageHeight > this.dataHeight)
		{
			this.scrollPos = this.dataHeight - this.pageHeight;
			while (this.topItem > 0 && this.getRowOffset(this.topItem) > this.scrollPos)
				this.topItem -= 1;
		}
		if (this.scrollPos < 0) this.scrollPos = 0;
		
		// The thumb track is the full height minus 37, the two 18-pixel buttons included.
		int scrollbarSize = this.pageHeight - 36 + topOffset + bottomOffset;
		
		float scrollPercent = 0;
		// When the content exactly fills the page the ratio is skipped, which avoids dividing by
		// zero.
		if (this.dataHeight != this.pageHeight)
			scrollPercent = (float)this.scrollPos / (float)(this.dataHeight - this.pageHeight);
		
		// The thumb is scaled to the visible fraction and then clamped to 7 up to the track
		// length: page 100, track 63 and content 300 give 21.
		this.barSize = this.pageHeight * scrollbarSize / (this.dataHeight == 0 ? 1 : this.dataHeight);
		
		if (this.barSize < 7) this.barSize = 7;
		if (this.barSize > scrollbarSize) this.barSize = scrollbarSize;
		
		this.barPos = (int)(scrollPercent * (scrollbarSize - this.barSize));
		if (this.barPos + this.barSize > scrollbarSize) this.barPos = scrollbarSize - this.barSize;
		if (this.barPos < 0) this.barPos = 0;
		// Converted to screen y, below the up button.
		this.barPos += this.yPos + 19;
		
		// The up button's h flag is true only when scrolled below the top; the down button's only
		// while content remains below the page.
		this.scrollButtonUp.h = this.scrollPos > 0;
		this.scrollButtonDown.h = this.scrollPos + this.pageHeight < this.dataHeight;
	}
	
	public void scrollToVisible(int row)
	{
		// Puts the row's top at mid-page; updateData clamps the result at either end.
		this.scrollPos = this.getRowOffset(row) - this.pageHeight / 2;
		this.updateData();
	}
	
	/**
	 * Scrolls as little as possible to show rows first through last. The top check runs last, so a
	 * range taller than the page shows its first row.
	 */
	public void ensureRangeIsVisible(int first, int last)
	{
		int max = this.getRowOffset(last + 1);
		int min = this.getRowOffset(first);
		
		if (this.scrollPos + this.pageHeight < max)
			this.scrollPos = max - this.pageHeight;

		if (this.scrollPos > min)
			this.scrollPos = min;
		
		this.updateData();
	}
	
	/**
	 * Top pixel offset of a row: 0 for index 0 or less, and dataHeight for indices past the end.
	 */
	public int getRowOffset(int index)
	{
		if (index <= 0)
			return 0;
		else if (index >= this.rowHeights.size())
			return this.dataHeight;
		else
			return this.rowHeights.get(index - 1);
	}
	
	public boolean mouseDown(int x, int y)
	{
		x -= this.xPos;
		y -= this.yPos;
		
		// The row area leaves out the 20-pixel scrollbar column and the offsets. y becomes a
		// content offset, and the first row from topItem whose bottom reaches it is the one hit.
		if (x > 0 && x < this.width - 20 && y > topOffset && y < this.height - bottomOffset)
		{
			y += this.scrollPos - topOffset;
			for (int i = this.topItem; i < this.size; ++i)
			{
				if (this.rowHeights.get(i) >= y)
				{
					clickStartTime = atv.F();
					isClicking = true;
					rowClicked = i;
					return true;
				}
			}
			return false;
		}
		else if (x > this.width - 20 && x < this.width && y > 0 && y < this.height - 2)
		{
			// With nothing to scroll the bar ignores clicks. The 18-pixel button zones return true
			// without scrolling.
			if (this.dataHeight <= this.pageHeight)
			{
				return false;
			}
			
			if (y < 18)
			{
				return true;
			}
			
			if (y > this.height - 18)
			{
				return true;
			}
			
			y += this.yPos;
			
			if (y > this.barPos && y < this.barPos + this.barSize)
			{				
				this.dragScrolling = true;
				// Stored so that, in mouseDragged, y - scrollOffset is the thumb's track-relative
				// position plus the drag distance.
				this.scrollOffset = y - this.barPos + this.yPos + 18;
				return true;
			}
			
			if (y < this.barPos)
			{
				// A page step rounded down to a multiple of scrollAmount: page 100 with step 11
				// moves 99.
				this.scrollPos -= this.pageHeight / this.scrollAmount * this.scrollAmount;
				this.updateData();
			}
			else
			{
				this.scrollPos += this.pageHeight / this.scrollAmount * this.scrollAmount;
				this.updateData();
			}
			return true;
		}
		
		return false;
	}
	
	public boolean mouseDragged(int x, int y)
	{
		if (this.dragScrolling)
		{
			int scrollbarSize = this.pageHeight - 36 + topOffset + bottomOffset;
			
			// Maps bar travel onto content: scrollPos = (y - scrollOffset) * (dataHeight -
			// pageHeight) / (track - barSize).
			if (this.barSize < scrollbarSize)
				this.scrollPos = Math.round((float)((y - this.scrollOffset)
						* (this.dataHeight - this.pageHeight))
						/ (float)(scrollbarSize - this.barSize));
			else
				this.scrollPos = 0;
			this.updateData();
			return true;
		}
		
		x -= this.xPos;
		y -= this.yPos;
		// While a press is pending, moving onto another row after holding at least 1000 ms starts
		// a row drag with y made list-relative again. Staying on the same row, or moving too
		// early, keeps the click. Leaving the row area cancels it.
		if (this.isClicking)
		{
			if (x > 0 && x < this.width - 20 && y > this.topOffset && y < this.height - this.bottomOffset)
			{
				y += this.scrollPos - this.topOffset;
				// The search starts one row above topItem, so a row partly scrolled off the top
				// can still be hit.
				for (int i = Math.max(this.topItem - 1, 0); i < this.size; ++i)
				{
					if (this.rowHeights.get(i) >= y)
					{
						if (rowClicked != i && atv.F() - clickStartTime >= 1000)
						{
							isDragging = true;
							y -= scrollPos - this.topOffset;
							break;
						}
						else
							return true;
					}
				}
			}
			isClicking = false;
		}
		
		if (isDragging)
		{
			// The provider receives the pressed row with list-relative x and y measured below
			// topOffset.
			this.data.rowDragged(rowClicked, x, y - this.topOffset);
		}
		
		return false;
	}
	
	public boolean mouseUp(int x, int y)
	{
		// Any row drag ends on release; a thumb drag ends with a final updateData.
		isDragging = false;
		if (this.dragScrolling)
		{
			this.dragScrolling = false;
			this.updateData();
			return true;
		}
		
		if (isClicking)
		{
			isClicking = false;
			x -= this.xPos;
			y -= this.yPos;
			
			if (x > 0 && x < this.width - 20 && y > topOffset && y < this.height - bottomOffset)
			{
				y += this.scrollPos - topOffset;
				for (int i = this.topItem; i < this.size; ++i)
				{
					if (this.rowHeights.get(i) >= y)
					{
						// Releasing on a row other than the pressed one consumes the event without
						// selecting.
						if (i != rowClicked)
							return true;
						long thisClickedTime = atv.F();
						
						// Counts as a double click only when the same row was selected less than
						// 600 ms before.
						this.data.rowSelected(i, i == lastClickedRow && thisClickedTime - lastClickedTime < 600, x - 1);
						lastClickedRow = i;
						lastClickedTime = thisClickedTime;
						return true;
					}
				}
			}
			else
				return false;
		}
		
		return false;
	}
	
	public void drawForeground(int mx, int my)
	{
		this.container.gui.clipScreen(this.container, this.xPos + 1, this.yPos + 1 + this.topOffset, this.width - 21, this.height - 1 - this.topOffset - this.bottomOffset, null);
		
		// Each row is drawn at the list top shifted by scrollPos plus its top offset. The loop
		// stops once a row's top passes the bottom of the page.
		int y = this.yPos + 1 - this.scrollPos + this.topOffset;
		int s = this.getRowOffset(this.topItem);
		
		// Moves the mouse off the list when it is below the page, so rows drawn under the clip
		// area don't show hover.
		if (my > this.yPos + topOffset + pageHeight) my = -200;
		
		for (int i = this.topItem; i < this.size && y + s <= this.yPos + topOffset + pageHeight; ++i)
		{
			this.data.drawRowForeground(i, this.xPos + 1, y + s, this.width - 20, mx, my);
			s = this.rowHeights.get(i);
		}
		
		this.container.gui.unclipScreen();
	}

	public void drawBackground(int mx, int my)
	{
		// Called every frame during a pending click, so a held press can become a drag without any
		// mouse movement.
		if (!this.dragScrolling && this.isClicking && !this.isDragging)
			this.mouseDragged(mx, my);
		
		// The texture column is 176 + 19 * state: 0 when everything fits, 1 normally, and 2 when
		// the thumb is hovered or dragged.
		int state = 1;
		
		if (this.dragScrolling || (mx > this.xPos + this.width - 18 && mx < this.xPos + this.width && my > this.barPos && my < this.barPos + this.barSize))
			state = 2;
		
		if (this.pageHeight >= this.dataHeight)
			state = 0;
		
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

		this.container.gui.bindTexture(GroupView.texture);
		
		int pos = this.barPos;
		int size = this.barSize;
		
		// The thumb is drawn in pieces. For a thumb of 100 this draws 50 pixels, then 47 at +47,
		// then 3 at +94, and the 3-pixel cap at +97.
		this.container.gui.drawTexture(this.container, this.xPos + this.width - 18, pos, 19, Math.min(size, 53) - 3, 176 + 19 * state, 0);
		
		while (size > 47)
		{
			size -= 47;
			pos += 47;
			this.container.gui.drawTexture(this.container, this.xPos + this.width - 18, pos, 19, Math.min(size, 50) - 3, 176 + 19 * state, 3);
		}
		
		this.container.gui.drawTexture(this.container, this.xPos + this.width - 18, pos + size - 3, 19, 3, 176 + 19 * state, 50);
		
		this.container.gui.clipScreen(this.container, this.xPos + 1, this.yPos + 1 + this.topOffset, this.width - 21, this.height - 1 - this.topOffset - this.bottomOffset, null);
		
		int y = this.yPos + 1 - this.scrollPos + this.topOffset;
		int s = this.getRowOffset(this.topItem);
		
		if (my > this.yPos + topOffset + pageHeight) my = -200;
		
		for (int i = this.topItem; i < this.size && y + s <= this.yPos + topOffset + pageHeight; ++i)
		{
			this.data.drawRowBackground(i, this.xPos + 1, y + s, this.width - 20, mx, my);
			s = this.rowHeights.get(i);
		}
		
		this.container.gui.unclipScreen();
	}
	
	public boolean mouseWheel(int x, int y, int amount)
	{
		int oldScrollPos = this.scrollPos;
		if (amount < 0)
		{
			// Moves at least 1 pixel even if scrollAmount is 0 or negative; a negative amount
			// scrolls down.
			this.scrollPos += Math.max(this.scrollAmount, 1);
			this.updateData();
		}
		else if (amount > 0)
		{
			this.scrollPos -= Math.max(this.scrollAmount, 1);
			this.updateData();
		}
		
		// False when the scroll was already clamped at that end, or when amount is 0.
		return oldScrollPos != this.scrollPos;
	}
	
}
