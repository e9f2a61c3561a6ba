/*
 * Builds a client-side picker that lists item ids and their metadata variants in an 8-by-4 grid,
 * filtered by a tab and by search text, and reports the chosen id and metadata to other containers
 * in the same stack. filter() rebuilds filteredBlocks from yc.g and additionalItems through
 * filterItem, and blockInventory and metaInventory expose windows of that data at the current
 * scroll offsets for the slots to draw. Mouse and key handlers change selectedId, selectedMeta and
 * the scroll fields, updateMetadata refreshes the variant list, and broadcastChange pushes the
 * result into the id and meta fields and to each listening container. On the server the
 * constructor and initContainer return early; on the client initContainer must run before drawing
 * or clicks, because it builds the slot arrays they index.
 */
package brad16840.common.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack.Callback;
import brad16840.common.ContainerStack.InvalidInventory;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UnknownItem;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.ModContainer;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import unnamed.aqz;
import unnamed.atv;
import unnamed.bjo;
import unnamed.bkb;
import unnamed.uf;
import unnamed.ww;
import unnamed.yc;
import unnamed.ye;
import unnamed.zh;

/**
 * Passes 307 and 127 to the superclass constructor; the drawing code places the grid, scrollbar
 * and variant row below x 176 and the tab picker or add-item form from x 180 onward.
 */
public class BlockSelector extends StackableContainer {
	
	/**
	 * One texture sheet supplies the panel backgrounds, the button images, the scrollbar thumb
	 * pieces and the wildcard marker drawn from source position 227,0.
	 */
	private static final bjo texture = new bjo("bcmod", "textures/gui/selector.png");
	
	/**
	 * Custom tabs come from listener containers through addCustomTabs and are placed before the
	 * regular tabs with negative indices: custom tab k is active when activeTab is -(k+1). When
	 * the grid is grouped by id, hasItem receives 32767 as the metadata.
	 */
	public interface CustomTab {
		
		public String getName();
		public boolean hasItem(int id, int meta);
		public ye getIcon();
		
	}
	
	/**
	 * Providers are read only in the constructor, so one must be in additionalItemProviders before
	 * a selector is built for its ids and metadata to be listed.
	 */
	public interface AdditionalItemProvider {
		
		public void addItems(HashMap<Integer, HashSet<Integer>> items);
		
	}
	
	/**
	 * Any container in the same stack implementing this contributes tabs once in initContainer and
	 * is told of every selection change through broadcastChange; selectionChanged(-1, -1) means
	 * nothing is selected.
	 */
	public interface BlockSelectionListener {
		
		@SideOnly(Side.CLIENT)
		public void selectionChanged(int id, int meta);
		public void addCustomTabs(ArrayList<CustomTab> tabs);
		
	}

	/**
	 * -1 means no selection. cachedId keeps the id the user picked: filter() copies it back into
	 * selectedId at its start and, when the id is hidden by the current tab, clears only
	 * selectedId, so returning to a tab that shows the id restores the selection.
	 */
	private int selectedId = -1, cachedId = -1;
	/**
	 * Index of the first visible grid row of 8 entries; updateScrollPos keeps it within 0 to
	 * blockLines - 4.
	 */
	private int scrollPos = 0;
	
	/**
	 * Index of the first variant shown in the seven variant slots, counted in metaInventory's
	 * numbering where 0 is the wildcard entry.
	 */
	private int metaScrollPos = 0;
	/**
	 * 0 selects the wildcard entry, a value n above 0 selects selectedMetadata.get(n - 1), and -1
	 * means no selection.
	 */
	private int selectedMeta = -1;
	
	/**
	 * When true the grid holds one stack per id, built with metadata 0, instead of one stack per
	 * variant.
	 */
	private boolean groupById = false;
	
	/**
	 * Tab icons come in pages of 15 (5 columns, 3 rows). activeTab indexes ww.a for regular tabs,
	 * equals ww.a.length for the entry that lists only ids absent from yc.g, and is negative for
	 * custom tabs.
	 */
	private int tabPage = 0;
	private int activeTab;
	/**
	 * Row count of the grid, (size + 7) / 8; for example 17 entries give 3 rows.
	 */
	private int blockLines = 0;
	
	/**
	 * The text of the three fields is kept here because initButtons recreates the fields and
	 * refills them from these values.
	 */
	private String filterText = "";
	private String idText = "";
	private String metaText = "0";
	
	/**
	 * Switches the right-hand panel between the tab picker with its search field and the form for
	 * adding an id and metadata.
	 */
	private boolean addingItem = false;
	
	/**
	 * Variants of the selected id, without the wildcard entry; metaInventory shows entry n - 1 in
	 * its position n.
	 */
	private ArrayList<ye> selectedMetadata = new ArrayList<ye>();
	private ArrayList<ye> filteredBlocks = new ArrayList<ye>();
	
	/**
	 * Built in initContainer with index y * 8 + x for column x and row y.
	 */
	private ContainerSlot blockSlot[];
	@SideOnly(Side.CLIENT)
	private ImageButton scrollUpButton, scrollDownButton, scrollLeftButton, scrollRightButton, nextTabPageButton, prevTabPageButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton backToFilterButton, createBlockButton;
	
	/**
	 * tabIcon reads this single-slot inventory, and renderFilter changes its tab field before each
	 * draw, so one slot renders all 15 icons on a page.
	 */
	private TabIconInventory tabIconInventory;
	private class TabIconInventory extends InvalidInventory {
		
		public int tab = 0;

		@Override
		public ye a(int i) {
			// A negative tab maps to custom tab -(tab + 1); for example tab -1 reads
			// customTabs.get(0).
			if(tab < 0)
				return customTabs.get(-(tab + 1)).getIcon();
			// The index just past ww.a is the add-item entry, drawn with the Common.unknownItem
			// icon.
			if(tab == ww.a.length)
				return new ye(Common.unknownItem);
			if(tab < ww.a.length && ww.a[tab] != null)
				return ww.a[tab].getIconItemStack();
			// Indices past that entry return null so the slot draws empty; renderFilter covers
			// those cells.
			return null;
		}

		@Override
		public int j_() {
			return 1;
		}
		
	}
	
	public ArrayList<CustomTab> customTabs = new ArrayList<CustomTab>();
	
	/**
	 * drawForeground sets this to false only around drawing a wildcard entry, so the slot draws a
	 * stack built from b() in place of the wildcard stack; it is set back to true at once so
	 * clicks and tooltips still see the wildcard stack.
	 */
	private boolean blockInventoryWildcard = true;
	/**
	 * Exposes 32 consecutive entries of filteredBlocks starting at row scrollPos; for example with
	 * scrollPos 2, slot 5 reads index 21. Positions past the list read null.
	 */
	private InvalidInventory blockInventory = new InvalidInventory() {

		@Override
		public ye a(int i) {
			if(i + (scrollPos * 8) >= filteredBlocks.size())
				return null;
			// 32767 is the wildcard metadata; show a plain stack when wildcards are hidden
			if(!blockInventoryWildcard && filteredBlocks.get(i + (scrollPos * 8)) != null && filteredBlocks.get(i + (scrollPos * 8)).k() == 32767)
				return new ye(filteredBlocks.get(i + (scrollPos * 8)).b());
			return filteredBlocks.get(i + (scrollPos * 8));
		}

		@Override
		public int j_() {
			return 32;
		}
		
	};
	private ContainerSlot metaSlot[];
	private MetaInventory metaInventory = new MetaInventory();
	/**
	 * Seven-slot window over the variants: position i + metaScrollPos 0 yields a stack for the
	 * selected id with the wildcard value (or 0 when the flag is off), and a position n above 0
	 * yields selectedMetadata.get(n - 1). With no selection every slot reads null.
	 */
	private class MetaInventory extends InvalidInventory {
		
		private boolean wildcard = true;

		@Override
		public ye a(int i) {
			if(selectedId < 0 || i + metaScrollPos > selectedMetadata.size())
				return null;
			// the first slot holds the wildcard stack for the selected id
			if(i + metaScrollPos == 0)
				return UnknownItem.wrap(selectedId, wildcard ? 32767 : 0);
			return selectedMetadata.get(i + metaScrollPos - 1);
		}
		
		/**
		 * drawForeground clears the flag only while drawing the first entry, so its icon is drawn
		 * with metadata 0 and then overlaid with the wildcard marker.
		 */
		public void setWildcard(boolean on) {
			wildcard = on;
		}

		@Override
		public int j_() {
			return 7;
		}
		
	};
	
	/**
	 * Single slot that renderFilter repositions for each tab cell before drawing it.
	 */
	private ContainerSlot tabIcon;
	
	/**
	 * On the server the constructor stops after the superclass call, leaving tabIconInventory
	 * unset and additionalItems empty. On the client the active tab starts at ww.g.a(), the same
	 * fallback filter() and setSelectedItem use, and the providers refill additionalItems from
	 * scratch.
	 */
	public BlockSelector() {
		super(307, 127);
		if(FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER)
			return;
		activeTab = ww.g.a();
		tabIconInventory = new TabIconInventory();
		additionalItems.clear();
		for(AdditionalItemProvider provider : additionalItemProviders)
			provider.addItems(additionalItems);
	}
	
	@Override
	public boolean initContainer(uf player) {
		if(!isClient()) return true;
		customTabs.clear();
		for(int i = 0; i < container.stacks.length; i++)
			if(container.getContainer(i) instanceof BlockSelectionListener)
				((BlockSelectionListener)container.getContainer(i)).addCustomTabs(customTabs);
		Keyboard.enableRepeatEvents(true);
		blockSlot = new ContainerSlot[32];
		// Grid slots sit 18 pixels apart from 8,16; for example slot 9, column 1 and row 1, is
		// placed at 26,34.
		for(int x = 0; x < 8; x++)
			for(int y = 0; y < 4; y++)
				blockSlot[(y * 8) + x] = new ContainerSlot(player, blockInventory, (y * 8) + x, 8 + (x * 18), 16 + (y * 18));
		metaSlot = new ContainerSlot[32];
		// Only the first seven entries are filled, at x = 26 + 18 * x on row 101, matching
		// metaInventory's seven positions.
		for(int x = 0; x < 7; x++)
			metaSlot[x] = new ContainerSlot(player, metaInventory, x, 26 + (x * 18), 101);
		// Position 0,0 is a placeholder; renderFilter sets the real position for each cell.
		tabIcon = new ContainerSlot(player, tabIconInventory, 0, 0, 0);
		filter();
		return true;
	}
	
	@SideOnly(Side.CLIENT)
	private void enableButtons() {
		if(scrollUpButton == null)
			return;
		scrollUpButton.h = scrollPos > 0;
		scrollDownButton.h = scrollPos + 4 < blockLines;
		scrollLeftButton.h = metaScrollPos > 0;
		scrollRightButton.h = metaScrollPos + 6 < selectedMetadata.size();
	}

	@SideOnly(Side.CLIENT)
	public void scroll(boolean up, boolean page) {
		if(up)
			scrollPos -= page ? 4 : 1;
		else
			scrollPos += page ? 4 : 1;
		updateScrollPos(false);
		enableButtons();
	}
	
	@SideOnly(Side.CLIENT)
	private void updateScrollPos(boolean resizeThumb) {
		if(scrollPos + 4 > blockLines)
			scrollPos = blockLines - 4;
		if(scrollPos < 0) scrollPos = 0;
		
		float percent = 0;
		int trackHeight = 38;
		
		if(resizeThumb) {
			if(blockLines == 0)
				thumbSize = trackHeight;
			else
				thumbSize = (4 * trackHeight) / blockLines;
			if(thumbSize < 7) thumbSize = 7;
			if(thumbSize > trackHeight) thumbSize = trackHeight;
		}
		
		// Skipped when there are exactly four rows, since blockLines - 4 would then be zero.
		if(blockLines != 4)
			percent = (float)scrollPos / (blockLines - 4);
		
		thumbPos = (int)((trackHeight - thumbSize) * percent);
		if(thumbPos + thumbSize > trackHeight)
			thumbPos = trackHeight - thumbSize;
		if(thumbPos < 0)
			thumbPos = 0;
		// The track begins at y 32 in the panel, which is the same span mouseDown tests for track
		// clicks, 31 to 70.
		thumbPos += 32;
	}
	
	@SideOnly(Side.CLIENT)
	public void setScrollPercent(float percent) {
		scrollPos = (int)((blockLines - 4) * percent);
		updateScrollPos(false);
		enableButtons();
	}
	
	@SideOnly(Side.CLIENT)
	public void setAddingItem(boolean on) {
		addingItem = on;
		backToFilterButton.i = on;
		createBlockButton.i = on;
		textField.disabled = on;
		metaField.disabled = !on;
		idField.disabled = !on;
		nextTabPageButton.i = !on;
		prevTabPageButton.i = !on;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons() {
		scrollUpButton = new ImageButton(this, 1, 152, 15, 17, 16, texture, 176, 0);
		scrollDownButton = new ImageButton(this, 2, 152, 71, 17, 16, texture, 176, 16);
		scrollLeftButton = new ImageButton(this, 3, 7, 100, 17, 18, texture, 176, 32);
		scrollRightButton = new ImageButton(this, 4, 152, 100, 17, 18, texture, 176, 50);
		nextTabPageButton = new ImageButton(this, 5, 285, 100, 17, 18, texture, 176, 50);
		prevTabPageButton = new ImageButton(this, 6, 186, 100, 17, 18, texture, 176, 32);
		backToFilterButton = new ContainerButton(7, 245, 98, 57, 20, new Translatable("button.back").translate());
		backToFilterButton.callback = new Callback() {
			
			@Override
			public void call() {
				setAddingItem(false);
			}
			
		};
		createBlockButton = new ContainerButton(7, 186, 98, 57, 20, new Translatable("button.add").translate());
		createBlockButton.callback = new Callback() {
			
			@Override
			public void call() {
				// If either field does not parse, or the id is outside yc.g, the problem is logged
				// and nothing is added. A repeated id and metadata pair has no effect because the
				// set ignores duplicates.
				int id, meta;
				try {
					id = Integer.parseInt(idField.getText());
					if(id < 0 || id >= yc.g.length)
						throw new NumberFormatException();
					meta = Integer.parseInt(metaField.getText());
				} catch(NumberFormatException e) {
					new Translatable("problem.invalidmeta").log(atv.w().h);
					return;
				}
				if(!additionalItems.containsKey(id))
					additionalItems.put(id, new HashSet<Integer>());
				additionalItems.get(id).add(meta);
				filter();
				// filter() above ends in broadcastChange, which overwrites both fields with the
				// current selection, so the parsed numbers are written back afterward; a typed
				// "012" therefore reappears as "12".
				idField.setText(Integer.toString(id));
				idField.resetScroll();
				metaField.setText(Integer.toString(meta));
			}
			
		};
		scrollUpButton.callback = new Callback() {

			@Override
			public void call() {
				scroll(true, false);
			}
			
		};
		scrollDownButton.callback = new Callback() {

			@Override
			public void call() {
				scroll(false, false);
			}
			
		};
		scrollLeftButton.callback = new Callback() {

			@Override
			public void call() {
				// Stops at 0, where the wildcard entry is the first slot shown.
				metaScrollPos--;
				if(metaScrollPos < 0) metaScrollPos = 0;
				enableButtons();
			}
			
		};
		scrollRightButton.callback = new Callback() {

			@Override
			public void call() {
				// The last variant sits at position selectedMetadata.size(), so the largest useful
				// start is size - 6; with 10 variants a start of 4 shows positions 4 to 10, and a
				// step beyond that is undone.
				metaScrollPos++;
				if(metaScrollPos + 6 > selectedMetadata.size())
					metaScrollPos--;
				enableButtons();
			}
			
		};
		prevTabPageButton.callback = new Callback() {

			@Override
			public void call() {
				tabPage--;
				if(tabPage < 0) tabPage = 0;
				prevTabPageButton.h = tabPage > 0;
				// Entries total ww.a.length + customTabs.size() + 1 including the add-item entry;
				// a next page exists while tabPage * 15 + 15 is below that total. For example 12
				// regular and 2 custom tabs give 15 entries, so page 0 has no next page.
				nextTabPageButton.h = tabPage * 15 < ww.a.length + customTabs.size() - 14;
			}
			
		};
		nextTabPageButton.callback = new Callback() {

			@Override
			public void call() {
				tabPage++;
				// Steps back when the new page would start at or past the last entry.
				if(tabPage * 15 >= ww.a.length + customTabs.size() + 1)
					tabPage--;
				prevTabPageButton.h = tabPage > 0;
				nextTabPageButton.h = tabPage * 15 < ww.a.length + customTabs.size() - 14;
			}
			
		};
		gui.addButton(backToFilterButton);
		gui.addButton(createBlockButton);
		gui.addButton(scrollUpButton);
		gui.addButton(scrollDownButton);
		gui.addButton(scrollLeftButton);
		gui.addButton(scrollRightButton);
		gui.addButton(prevTabPageButton);
		gui.addButton(nextTabPageButton);
		enableButtons();
		prevTabPageButton.h = tabPage > 0;
		nextTabPageButton.h = tabPage * 15 < ww.a.length + customTabs.size() - 14;
		textField = gui.addTextField(this, 223, 11, 76, 9);
		textField.borderX = textField.borderY = 3;
		textField.setMaxStringLength(60);
		textField.setText(filterText);
		textField.rightClickClear = true;
		// Right-click clearing empties the search text, so the grid is filtered again at once.
		textField.clearListener = new Callback() {
			
			@Override
			public void call() {
				filter();
			}
			
		};
		idField = gui.addTextField(this, 189, 44, 110, 9);
		idField.setMaxStringLength(512);
		idField.borderX = idField.borderY = 3;
		idField.setText(idText);
		metaField = gui.addTextField(this, 189, 80, 110, 9);
		metaField.borderX = metaField.borderY = 3;
		metaField.setMaxStringLength(60);
		metaField.setText(metaText);
		setAddingItem(addingItem);
	}
	
	@SideOnly(Side.CLIENT)
	private ContainerTextField textField;
	@SideOnly(Side.CLIENT)
	private ContainerTextField idField;
	@SideOnly(Side.CLIENT)
	private ContainerTextField metaField;
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char c, int keyCode) {
		if(!textField.disabled && textField.keyPressed(c, keyCode)) {
			filter();
			enableButtons();
			return true;
		}
		if(!idField.disabled && idField.keyPressed(c, keyCode)) {
			return true;
		}
		if(!metaField.disabled && metaField.keyPressed(c, keyCode)) {
			return true;
		}
		if(keyCode == 200 && scrollUpButton.h) {
			scrollUpButton.callback.call();
		} else if(keyCode == 208 && scrollDownButton.h) {
			scrollDownButton.callback.call();
		} else if(keyCode == 203 && scrollLeftButton.h) {
			scrollLeftButton.callback.call();
		} else if(keyCode == 205 && scrollRightButton.h) {
			scrollRightButton.callback.call();
		} else return false;
		return true;
		
	}

	@Override
	public ye transferStackInSlot(uf player, ContainerSlot slot) {
		return null;
	}

	@Override
	public int getSlotCount() {
		return 0;
	}
	
	@SideOnly(Side.CLIENT)
	public int find172Id(String id) {
		if(id == null)
			return -1;
		if(id.startsWith("minecraft162:id_")) {
			try {
				return Integer.valueOf(id.substring(16));
			} catch(Exception e) {
				return -1;
			}
		}
		Set<Integer> others = new HashSet<Integer>(additionalItems.keySet());
		for(int i = 0; i < yc.g.length; i++)
			if(yc.g[i] != null && UniqueItem.getDescriptor(UnknownItem.wrap(i, 0).b()).equals(id))
				return i;
		for(Integer i : others)
			if(UniqueItem.getDescriptor(UnknownItem.wrap(i, 0).b()).equals(id))
				return i;
		return -1;
	}

	@Override
	public void onClosed(uf player) {
		if(isClient())
			Keyboard.enableRepeatEvents(false);
	}
	
	@SideOnly(Side.CLIENT)
	public void setSelectedItem(String item, int meta) {
		selectedMetadata.clear();
		metaScrollPos = 0;
		int id = find172Id(item);
		selectedId = id;
		cachedId = selectedId;
		if(id != -1) {
			if(!additionalItems.containsKey(id))
				additionalItems.put(id, new HashSet<Integer>());
			additionalItems.get(id).add(meta);
		}
		if(id != -1) {
			selectedMeta = 0;
			updateMetadata();
			// 32767 counts as listed because it is the wildcard entry; selectedMeta then stays 0
			// unless some variant's k() is 32767.
			boolean alreadyListed = meta == 32767;
			for(ye stack : selectedMetadata)
				if(stack.k() == meta)
					alreadyListed = true;
			if(!alreadyListed)
				selectedMetadata.add(UnknownItem.wrap(selectedId, meta));
			for(int i = 0; i < selectedMetadata.size(); i++)
				if(selectedMetadata.get(i).k() == meta)
					selectedMeta = i + 1;
			// Centres the chosen variant in the seven slots, clamped to 0..size - 6; for example
			// selectedMeta 8 of 12 variants gives a start of 5, placing it in the middle slot.
			metaScrollPos = selectedMeta - 3;
			if(metaScrollPos + 6 > selectedMetadata.size())
				metaScrollPos = selectedMetadata.size() - 6;
			if(metaScrollPos < 0)
				metaScrollPos = 0;
		} else {
			selectedId = -1;
			cachedId = -1;
			selectedMeta = -1;
		}
		// Fields and listeners are updated before filter(), which updates them again once the grid
		// is rebuilt.
		broadcastChange();
		filter();
		// filter() can clear selectedId, and with it the metadata, when the item is not in the
		// active tab. In that case the ww.g tab is activated and the item is selected again, so it
		// is found with the requested metadata.
		if(cachedId != -1 && cachedId != selectedId && activeTab != ww.g.a()) {
			activeTab = ww.g.a();
			setSelectedItem(item, meta);
		}
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void static_addItemStackTooltip(List tooltip, ye is) {
		if(is == null)
			return;
		try {
			if(is.k() == 32767)
				tooltip.set(0, new Translatable("tooltip.blockselector.wildcarditem", new ye(is.b(), 1, 0).s()).translate());
			new Translatable("tooltip.blockselector.modname", getModName(is.b())).addTo(tooltip);
			new Translatable("tooltip.blockselector.idmeta", UnknownItem.getId(is), is.k()).addTo(tooltip);
		} catch(Exception e) {}
	}
	
	@SideOnly(Side.CLIENT)
	public List getItemStackTooltip(uf player, ye is) {
		try {
			List list = is.a(player, true);
			static_addItemStackTooltip(list, is);
			return list;
		} catch(Exception e) {
			List list = new ArrayList();
			list.add("<Invalid Tooltip>");
			return list;
		}
	}
	
	@SideOnly(Side.CLIENT)
	protected void renderFilter(int x, int y) {
		GL11.glColor3f(1F, 1F, 1F);
		GL11.glEnable(GL11.GL_LIGHTING);
		GL11.glEnable(32826);
		int mX = (x - 186) / 23;
		int mY = (y - 27) / 23;
		// Needed because integer division truncates toward zero, so positions just left of or
		// above the grid would otherwise compute as cell 0.
		if(x < 186 || y < 27) mX = mY = -1;
		for(int x2 = 0; x2 < 5; x2++)
			for(int y2 = 0; y2 < 3; y2++) {
				int i = 187 + (x2 * 23) - gui.getOffsetX(this) - gui.getScrollX();
				int j = 28 + (y2 * 23) - gui.getOffsetY(this) - gui.getScrollY();
				tabIcon.h = 190 + (x2 * 23);
				tabIcon.i = 31 + (y2 * 23);
				tabIconInventory.tab = (x2 + (y2 * 5)) + (tabPage * 15) - customTabs.size();
				gui.drawSlotInventory(this, tabIcon);
				// Cells past the add-item entry have no tab; after the empty slot is drawn a
				// filled rectangle covers them, one pixel wider on the first column.
				if(tabIconInventory.tab >= ww.a.length + 1) {
					GL11.glDisable(GL11.GL_LIGHTING);
					gui.drawRectangle(this, i - ((x2 == 0) ? 1 : 0), j, i + 23, j + 23, 0xFFC6C6C6);
					GL11.glEnable(GL11.GL_LIGHTING);
					continue;
				}
				if(tabIconInventory.tab == activeTab) {
					GL11.glDisable(GL11.GL_LIGHTING);
					gui.drawRectangle(this, i, j, i + 22, j + 22, 0xFF1EE81E);
					GL11.glEnable(GL11.GL_LIGHTING);
				}
				if(x2 == mX && y2 == mY) {
					if(tabIconInventory.tab != activeTab) {
						GL11.glDisable(GL11.GL_LIGHTING);
						gui.drawRectangle(this, i, j, i + 22, j + 22, 0xFF78F472);
						GL11.glEnable(GL11.GL_LIGHTING);
					}
					if(tabIconInventory.tab < 0)
						gui.tooltips.add(customTabs.get(-(tabIconInventory.tab + 1)).getName());
					else if(tabIconInventory.tab == ww.a.length)
						gui.tooltips.add(new Translatable("gui.blockselector.additem.title").translate());
					else
						gui.tooltips.add(bkb.a(ww.a[tabIconInventory.tab].c()));
				}
			}
		GL11.glDisable(GL11.GL_LIGHTING);
		// The page count is (ww.a.length + customTabs.size()) / 15 + 1; for example 15 regular and
		// custom tabs give 2 pages, the second holding only the add-item entry, which matches the
		// next-page rule.
		gui.text(this, "" + (tabPage + 1) + " / " + (((ww.a.length + customTabs.size()) / 15) + 1)).truncateString(80).drawCenteredString(244, 106, 0xFF404040);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int x, int y, int dir) {
		int last = scrollPos;
		if(dir < 0) {
			scroll(false, false);
		} else if(dir > 0) {
			scroll(true, false);
		}
		return last != scrollPos;
	}
	
	/**
	 * thumbPos is the thumb's top in panel coordinates, from 32 to 70, and thumbSize its height in
	 * pixels. firstDraw lets drawBackground call container.updateContainers once, on the first
	 * frame.
	 */
	private int thumbPos, thumbSize;
	private boolean firstDraw = true;
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {
		gui.text(this, new Translatable("gui.blockselector.itemblock").translate()).truncateString(160).drawCenteredString(88, 6, 0xFF404040);
		gui.text(this, new Translatable("gui.blockselector.type").translate()).truncateString(160).drawCenteredString(88, 91, 0xFF404040);
		if(!addingItem) {
			renderFilter(mouseX, mouseY);
			gui.text(this, new Translatable("gui.blockselector.filter").translate()).truncateString(32).drawString(187, 12, 0xFF404040);
		} else {
			gui.text(this, new Translatable("gui.blockselector.additem.title").translate()).drawString(188, 8, 0xFF404040);
			gui.text(this, new Translatable("gui.blockselector.additem.id").translate()).drawString(188, 30, 0xFF404040);
			gui.text(this, new Translatable("gui.blockselector.additem.meta").translate()).drawString(188, 66, 0xFF404040);
		}
		
		GL11.glDisable(GL11.GL_LIGHTING);
		GL11.glColor4f(1, 1, 1, 1);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glEnable(GL11.GL_BLEND);
		gui.bindTexture(texture);
		// Over the group-by-id toggle the icon is drawn at alpha 0.7 when grouping is on and 0.9
		// when off, with the matching tooltip; away from it, alpha is 0.5 when off and stays 1
		// when on.
		if(mouseX > 153 && mouseX < 167 && mouseY > 4 && mouseY < 16)
			if(groupById) {
				GL11.glColor4f(1, 1, 1, 0.7F);
				new Translatable("gui.groupbyid.tooltip.on").addTo(gui.tooltips);
			} else {
				GL11.glColor4f(1, 1, 1, 0.9F);
				new Translatable("gui.groupbyid.tooltip.off").addTo(gui.tooltips);
			}
		else if(!groupById)
			GL11.glColor4f(1, 1, 1, 0.5F);
		gui.drawTexture(this, 153 - gui.getOffsetX(this) - gui.getScrollX(), 1 - gui.getOffsetY(this) - gui.getScrollY(),
			14, 14, 227, 0, 200F);
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glColor4f(1, 1, 1, 1);
		
		// Grid hover cell from the mouse, 18-pixel steps from 7,15; positions left of or above
		// that origin are forced to -1 for the same truncation reason as in renderFilter.
		int mX = (mouseX - 7) / 18;
		int mY = (mouseY - 15) / 18;
		if(mouseX < 7 || mouseY < 15) mX = mY = -1;
		for(int x = 0; x < 8; x++)
			for(int y = 0; y < 4; y++) {
				GL11.glEnable(GL11.GL_LIGHTING);
				// Only ungrouped grids hold wildcard entries, since grouped entries are built with
				// metadata 0; such an entry is drawn as a plain stack and then overlaid with the
				// marker at an offset of 3 pixels.
				if(!groupById && blockSlot[(y * 8) + x].e() && blockSlot[(y * 8) + x].d().k() == 32767) {
					blockInventoryWildcard = false;
					gui.drawSlotInventory(this, blockSlot[(y * 8) + x]);
					blockInventoryWildcard = true;
					GL11.glDisable(GL11.GL_LIGHTING);
					GL11.glColor4f(1, 1, 1, 1);
					GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
					GL11.glEnable(GL11.GL_BLEND);
					gui.bindTexture(texture);
					gui.drawTexture(this, blockSlot[(y * 8) + x].h + 3 - gui.getOffsetX(this) - gui.getScrollX(), blockSlot[(y * 8) + x].i + 3 - gui.getOffsetY(this) - gui.getScrollY(),
						14, 14, 227, 0, 200F);
					GL11.glDisable(GL11.GL_BLEND);
				} else {
					gui.drawSlotInventory(this, blockSlot[(y * 8) + x]);
					GL11.glDisable(GL11.GL_LIGHTING);
				}
				// The hovered slot's stack is handed to the gui for its tooltip, which includes
				// the wildcard stack itself.
				if(x == mX && y == mY)
					gui.customTooltipItem = blockSlot[(y * 8) + x].d();
			}
		mX = (mouseX - 25) / 18;
		mY = (mouseY - 100) / 18;
		if(mouseX < 25 || mouseY < 100) mX = mY = -1;
		for(int x = 0; x < 7; x++) {
			GL11.glEnable(GL11.GL_LIGHTING);
			// Position 0 is the wildcard entry and exists only with a selection; it gets the same
			// plain-stack-plus-marker drawing as the grid.
			if(x + metaScrollPos == 0 && selectedId != -1) {
				metaInventory.setWildcard(false);
				gui.drawSlotInventory(this, metaSlot[x]);
				metaInventory.setWildcard(true);
				GL11.glDisable(GL11.GL_LIGHTING);
				GL11.glColor4f(1, 1, 1, 1);
				GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
				GL11.glEnable(GL11.GL_BLEND);
				gui.bindTexture(texture);
				gui.drawTexture(this, 29 - gui.getOffsetX(this) - gui.getScrollX(), 104 - gui.getOffsetY(this) - gui.getScrollY(),
					14, 14, 227, 0, 200F);
				GL11.glDisable(GL11.GL_BLEND);
			} else {
				gui.drawSlotInventory(this, metaSlot[x]);
				GL11.glDisable(GL11.GL_LIGHTING);
			}
			// The variant row is a single row from y 100, so only hover row 0 counts.
			if(x == mX && 0 == mY)
				gui.customTooltipItem = metaSlot[x].d();
		}
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {
		// The left panel is drawn from source 0,0 and the right panel from source 0,125; the
		// add-item form later replaces the right panel with source 128,125.
		if(firstDraw) {
			firstDraw = false;
			container.updateContainers(atv.w().h);
		}
		GL11.glColor4f(1, 1, 1, 1);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, 176, 125, 0, 0);
		gui.drawTexture(this, 180, 0, 128, 125, 0, 125);
		int x = (mouseX - 7) / 18;
		int y = (mouseY - 15) / 18;
		if(mouseX < 7 || mouseY < 15) x = y = -1;
		for(int i = 0; i < 8; i++)
			for(int j = 0; j < 4; j++) {
				ye is = blockSlot[(j * 8) + i].d();
				if(is != null) {
					// A grid entry is highlighted as selected when its id matches and either the
					// grid is grouped, the wildcard entry is selected, or its metadata equals the
					// selected variant's; selecting the wildcard thus highlights every variant of
					// the id.
					if(UnknownItem.getId(is) == selectedId && (groupById || selectedMeta == 0 || is.k() == selectedMetadata.get(selectedMeta - 1).k()))
						gui.drawRectangle(this, 8 + (i * 18), 16 + (j * 18), 24 + (i * 18), 32 + (j * 18), 0xFF1EE81E);
					else if(i == x && j == y)
						gui.drawRectangle(this, 8 + (i * 18), 16 + (j * 18), 24 + (i * 18), 32 + (j * 18), 0xFF78F472);
				}
			}
		x = (mouseX - 25) / 18;
		y = (mouseY - 100) / 18;
		if(mouseX < 25 || mouseY < 100) x = y = -1;
		for(int i = 0; i < 7; i++) {
			ye is = metaSlot[i].d();
			if(is == null)
				continue;
			// A variant slot is highlighted when its position is the selected one or when its
			// metadata equals the selected variant's, so duplicates of that value are highlighted
			// too.
			if(i + metaScrollPos == selectedMeta || (selectedMeta > 0 && selectedMeta <= selectedMetadata.size() && selectedMetadata.get(selectedMeta - 1) != null && is.k() == selectedMetadata.get(selectedMeta - 1).k()))
				gui.drawRectangle(this, 26 + (i * 18), 101, 42 + (i * 18), 117, 0xFF1EE81E);
			else if(i == x && 0 == y)
				gui.drawRectangle(this, 26 + (i * 18), 101, 42 + (i * 18), 117, 0xFF78F472);
		}
		GL11.glDisable(GL11.GL_LIGHTING);
		// Thumb image column 176 + 17 * state: 0 when neither scroll direction is possible, 2
		// while dragging or hovering the thumb, 1 otherwise. The thumb is drawn as a body
		// thumbSize - 3 tall from v 68 and a 3-pixel end from v 103.
		int state = 1;
		if(dragScrolling || (mouseX > 151 && mouseX < 169 && mouseY >= thumbPos && mouseY < thumbPos + thumbSize))
			state = 2;
		if(!scrollDownButton.h && !scrollUpButton.h)
			state = 0;
		GL11.glColor4f(1, 1, 1, 1);
		gui.drawTexture(this, 152, thumbPos, 17, thumbSize - 3, 176 + (state * 17), 68);
		gui.drawTexture(this, 152, thumbPos + thumbSize - 3, 17, 3, 176 + (state * 17), 103);
		if(!addingItem) {
			textField.drawBackground();
		} else {
			gui.drawTexture(this, 180, 0, 128, 125, 128, 125);
			idField.drawBackground();
			metaField.drawBackground();
		}
	}
	
	/**
	 * scrollOffset is the distance from the thumb top to the point grabbed, so the thumb keeps
	 * that offset under the mouse while dragging; for example grabbing at y 50 with the thumb top
	 * at 43 stores 7.
	 */
	private boolean dragScrolling = false;
	private int scrollOffset = 0;
	
	@SideOnly(Side.CLIENT)
	private void broadcastChange() {
		ye stack = metaInventory.a(selectedMeta - metaScrollPos);
		if(stack == null) {
			idText = "";
			metaText = "0";
		} else {
			idText = Integer.toString(selectedId);
			metaText = Integer.toString(stack.k());
		}
		if(idField != null)
			idField.setText(idText);
		if(metaField != null)
			metaField.setText(metaText);
		for(int i = 0; i < container.stacks.length; i++)
			if(container.getContainer(i) instanceof BlockSelectionListener)
				if(stack == null) 
					((BlockSelectionListener)container.getContainer(i)).selectionChanged(-1, -1);
				else
					((BlockSelectionListener)container.getContainer(i)).selectionChanged(selectedId, stack.k());
	}
	
	/**
	 * When the registry has no identifier for the item and it is a zh, the aqz.s entry at the
	 * index its g() returns is tried instead. No identifier, no loaded mod for it, or any
	 * exception gives "Minecraft".
	 */
	public String getModName(yc item) {
		try {
			GameRegistry.UniqueIdentifier id = GameRegistry.findUniqueIdentifierFor(item);
			if(id == null && item instanceof zh) {
				aqz block = aqz.s[((zh)item).g()];
				if(block != null)
					id = GameRegistry.findUniqueIdentifierFor(block);
			}
			if(id == null)
				return "Minecraft";
			ModContainer mod = Loader.instance().getIndexedModList().get(id.modId);
			if(mod == null)
				return "Minecraft";
			return mod.getName();
		} catch(Exception e) {
			return "Minecraft";
		}
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int x, int y, int button) {
		if(x > 153 && x < 167 && y > 4 && y < 16) {
			groupById = !groupById;
			filter();
			enableButtons();
			return true;
		}
		// The grid area starts one pixel before slot 0, and integer division truncates toward
		// zero, so x 7 still maps to column 0. For example x 45, y 40 gives (24 / 18) * 8 + 37 /
		// 18 = 10.
		if(x >= blockSlot[0].h - 1 && y >= blockSlot[0].i - 1 && x < blockSlot[31].h + 17 && y < blockSlot[31].i + 17) {
			int slot = ((y - blockSlot[0].i) / 18) * 8 + ((x - blockSlot[0].h) / 18);
			ye is = blockInventory.a(slot);
			selectedMetadata.clear();
			metaScrollPos = 0;
			if(is != null) {
				cachedId = selectedId = UnknownItem.getId(is);
				selectedMeta = 0;
				updateMetadata();
				// When grouped, selectedMeta stays 0 so the wildcard entry is selected; otherwise
				// the variant with the clicked metadata is selected and centred as in
				// setSelectedItem.
				if(!groupById) {
					for(int i = 0; i < selectedMetadata.size(); i++)
						if(selectedMetadata.get(i).k() == is.k()) {
							selectedMeta = i + 1;
						}
					metaScrollPos = selectedMeta - 3;
					if(metaScrollPos + 6 > selectedMetadata.size())
						metaScrollPos = selectedMetadata.size() - 6;
					if(metaScrollPos < 0)
						metaScrollPos = 0;
				}
			} else {
				selectedId = -1;
				cachedId = -1;
				selectedMeta = -1;
			}
			broadcastChange();
			enableButtons();
			return true;
		}
		if(x > 151 && x < 169 && y > 31 && y < 70) {
			// A click on the thumb starts dragging unless all rows fit in view; a click above or
			// below the thumb pages by four rows and continues to the remaining checks.
			if(y > thumbPos && y < thumbPos + thumbSize) {
				if(blockLines <= 4) return false;
				dragScrolling = true;
				scrollOffset = y - thumbPos;
				if(gui != null)
					gui.c();
				return true;
			} else {
				if(y < thumbPos)
					scroll(true, true);
				else
					scroll(false, true);
			}
		}
		if(x > metaSlot[0].h && y > metaSlot[0].i && x < metaSlot[6].h + 17 && y < metaSlot[6].i + 17) {
			// The click is stored in the same encoding as the meta inventory, where 0 is the
			// wildcard slot. An empty slot past the listed entries selects nothing.
			int meta = metaScrollPos + ((x - metaSlot[0].h) / 18);
			// For example with metaScrollPos 2, a click in the third slot gives position 4,
			// selectedMetadata.get(3).
			if(meta <= selectedMetadata.size()) {
				selectedMeta = meta;
				broadcastChange();
			}
			return true;
		}
		int mX = (x - 186) / 23;
		int mY = (y - 27) / 23;
		// While the add-item form is shown the cell is forced out of range, so tab clicks are
		// ignored.
		if(addingItem) mX = mY = 10;
		if(x >= 186 && y >= 27 && mX < 5 && mY < 3) {
			if(tabPage * 15 + mY * 5 + mX < ww.a.length + customTabs.size() + 1)
				if(button != 1 && tabPage * 15 + mY * 5 + mX - customTabs.size() == ww.a.length) {
					setAddingItem(true);
				} else {
					activeTab = tabPage * 15 + mY * 5 + mX - customTabs.size();
					filter();
					enableButtons();
				}
			return true;
		}
		return false;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int mouseX, int mouseY, int button) {
		// Maps the thumb top to a fraction of the free track; for example thumbSize 15, mouseY 60
		// and offset 7 give (60 - 7 - 32) / 23, about 0.91, so with 10 rows scrollPos becomes 5. A
		// thumb filling the track has no free length and gives 0.
		if(dragScrolling) {
			int trackHeight = 38;
			if(thumbSize != trackHeight)
				setScrollPercent((float)(mouseY - scrollOffset - 32) / (trackHeight - thumbSize));
			else
				setScrollPercent(0);
			return true;
		}
		return false;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int x, int y, int button) {
		if(dragScrolling) {
			dragScrolling = false;
			if(gui != null)
				gui.c();
			return true;
		}
		return false;
	}
	
	/**
	 * Id to metadata values listed in addition to what the items themselves report; filled by the
	 * providers, the add-item form and setSelectedItem. An id here need not have a yc.g entry. The
	 * provider list is static and shared by every selector.
	 */
	private HashMap<Integer, HashSet<Integer>> additionalItems = new HashMap<Integer, HashSet<Integer>>();
	public static ArrayList<AdditionalItemProvider> additionalItemProviders = new ArrayList<AdditionalItemProvider>();
	
	/**
	 * A null stack asks about the id as a whole. For ids with a yc.g entry the tab decides first:
	 * a custom tab asks hasItem, ww.m requires a matching stack in player.bn (matching metadata
	 * too when a stack is given), ww.g accepts everything, and any other tab must be among the
	 * item's getCreativeTabs(); a null tab accepts nothing. Ids without a yc.g entry are accepted
	 * only for the null tab or ww.g.
	 */
	public boolean filterItem(uf player, int id, ye is, Object tab) {
		boolean hasTab = false;
		yc item = yc.g[id];
		if(item != null) {
			if(tab instanceof CustomTab)
				hasTab = ((CustomTab)tab).hasItem(id, is == null ? 32767 : is.k());
			else if(tab != null)
				if(tab == ww.m) {
					for(int i = 0; i < player.bn.j_(); i++)
						if(player.bn.a(i) != null && UnknownItem.getId(player.bn.a(i)) == id && (is == null || is.k() == player.bn.a(i).k())) {
							hasTab = true;
							break;
						}
				} else if(tab == ww.g) {
					hasTab = true;
				} else {
					for(ww itemTab : item.getCreativeTabs())
						if(itemTab == tab) {
							hasTab = true;
							break;
						}
				}
			// The search text is trimmed and lowercased and matches the mod name or any tooltip
			// line, case-insensitively. The emptiness test uses the untrimmed text, so text of
			// only spaces becomes "" and matches every entry.
			if(hasTab && textField != null && textField.getText().length() > 0) {
				hasTab = false;
				String s = textField.getText().trim().toLowerCase();
				ArrayList<ye> stacks = new ArrayList<ye>();
				if(is == null)
					try {
						item.a(id, ww.g, stacks);
					} catch(Exception e) {}
				else
					stacks.add(is);
				if(stacks.size() > 0 && stacks.get(0).b() != null) {
					String mod = getModName(stacks.get(0).b());
					if(mod != null && mod.toLowerCase().contains(s))
						hasTab = true;
				}
				for(ye stack : stacks) {
					if(hasTab) break;
					for(Object o : getItemStackTooltip(player, stack)) {
						if(o instanceof String && ((String)o).toLowerCase().contains(s)) {
							hasTab = true;
							break;
						}
					}
				}
			}
		} else if(additionalItems.containsKey(id)) {
			if(tab == null || tab == ww.g)
				hasTab = true;
			if(hasTab && textField != null && textField.getText().length() > 0) {
				hasTab = false;
				String s = textField.getText().trim().toLowerCase();
				// Only the stored metadata values are searched, limited to the given stack's value
				// when one is given.
				for(Integer meta : additionalItems.get(id)) {
					if(is != null && meta != is.k()) {
						continue;
					}
					for(Object o : getItemStackTooltip(player, UnknownItem.wrap(id, meta))) {
						if(o instanceof String && ((String)o).toLowerCase().contains(s)) {
							hasTab = true;
							break;
						}
					}
					if(hasTab) break;
				}
			}
		}
		return hasTab;
	}

	@SideOnly(Side.CLIENT)
	public void filter() {
		filteredBlocks.clear();
		if(activeTab < -customTabs.size() || activeTab >= ww.a.length + 1)
			activeTab = ww.g.a();
		// Restores the user's pick so an id hidden by the previous tab is found again when the new
		// tab shows it.
		selectedId = cachedId;
		uf player = atv.w().h;
		ye found = null;
		Object tab = activeTab < 0 ? customTabs.get(-(activeTab + 1)) : (activeTab == ww.a.length ? null : ww.a[activeTab]);
		if(textField != null && textField.getText() != null)
			filterText = textField.getText();
		Set<Integer> others = new HashSet<Integer>(additionalItems.keySet());
		for(int i = 0; i < yc.g.length; i++)
			if(yc.g[i] != null) {
				others.remove(i);
				if(groupById) {
					if(filterItem(player, i, null, tab)) {
						ye is = UnknownItem.wrap(i, 0);
						if(i == selectedId) {
							found = is;
							scrollPos = ((filteredBlocks.size() - 1) / 8) - 2;
						}
						filteredBlocks.add(is);
					}
				} else {
					yc item = yc.g[i];
					Set<Integer> listedMeta = new HashSet<Integer>();
					if(item != null) {
						ArrayList<ye> subItems = new ArrayList<ye>();
						try {
							item.a(i, ww.g, subItems);
						} catch(Exception e) {}
						for(ye is : subItems) {
							if(filterItem(player, i, is, tab)) {
								is = is.m();
								listedMeta.add(is.k());
								// The match test reads selectedMetadata as left by the previous
								// selection, before updateMetadata refreshes it below.
								if(i == selectedId && (selectedMeta == 0 || is.k() == selectedMetadata.get(selectedMeta - 1).k())) {
									found = is;
									scrollPos = ((filteredBlocks.size() - 1) / 8) - 2;
								}
								filteredBlocks.add(is);
							}
						}
					}
					if(additionalItems.containsKey(i))
						for(Integer addedMeta : additionalItems.get(i)) {
							// Added values already produced by the item, and the wildcard value,
							// are skipped so no entry appears twice.
							if(listedMeta.contains(addedMeta) || addedMeta == 32767) continue;
							ye is = UnknownItem.wrap(i, addedMeta);
							if(filterItem(player, i, is, tab)) {
								if(i == selectedId && (selectedMeta == 0 || is.k() == selectedMetadata.get(selectedMeta - 1).k())) {
									found = is;
									scrollPos = ((filteredBlocks.size() - 1) / 8) - 2;
								}
								filteredBlocks.add(is);
							}
						}
				}
			}
		for(Integer i : others) {
			if(groupById) {
				if(filterItem(player, i, null, tab)) {
					ye is = UnknownItem.wrap(i, 0);
					if(i == selectedId) {
						found = is;
						scrollPos = ((filteredBlocks.size() - 1) / 8) - 2;
					}
					filteredBlocks.add(is);
				}
			} else {
				yc item = yc.g[i];
				Set<Integer> listedMeta = new HashSet<Integer>();
				if(item != null) {
					ArrayList<ye> subItems = new ArrayList<ye>();
					try {
						item.a(i, ww.g, subItems);
					} catch(Exception e) {}
					for(ye is : subItems) {
						if(filterItem(player, i, is, tab)) {
							is = is.m();
							listedMeta.add(is.k());
							if(i == selectedId && (selectedMeta == 0 || is.k() == selectedMetadata.get(selectedMeta - 1).k())) {
								found = is;
								scrollPos = ((filteredBlocks.size() - 1) / 8) - 2;
							}
							filteredBlocks.add(is);
						}
					}
				}
				if(additionalItems.containsKey(i))
					for(Integer addedMeta : additionalItems.get(i)) {
						if(listedMeta.contains(addedMeta) || addedMeta == 32767) continue;
						ye is = UnknownItem.wrap(i, addedMeta);
						if(filterItem(player, i, is, tab)) {
							if(i == selectedId && (selectedMeta == 0 || is.k() == selectedMetadata.get(selectedMeta - 1).k())) {
								found = is;
								scrollPos = ((filteredBlocks.size() - 1) / 8) - 2;
							}
							filteredBlocks.add(is);
						}
					}
			}
		}
		
		// Without a match only selectedId is cleared, not cachedId, so the pick survives to a
		// later filter.
		if(found == null) {
			selectedId = -1;
			selectedMeta = 0;
			selectedMetadata.clear();
			metaScrollPos = 0;
			broadcastChange();
		} else {
			// Scrolls so the found entry sits about two rows down; for example index 41 gives 40 /
			// 8 - 2 = 3, and updateScrollPos below clamps it.
			scrollPos = ((filteredBlocks.indexOf(found) - 1) / 8) - 2;
			updateMetadata();
			broadcastChange();
		}
		blockLines = (filteredBlocks.size() + 7) / 8;
		updateScrollPos(true);
		enableButtons();
	}

	@SideOnly(Side.CLIENT)
	public void updateMetadata() {
		selectedMetadata.clear();
		if(selectedId < 0) return;
		if(yc.g[selectedId] != null)
			try {
				yc.g[selectedId].a(selectedId, ww.g, selectedMetadata);
			} catch(Exception e) {}
		if(additionalItems.containsKey(selectedId))
			for(Integer meta : additionalItems.get(selectedId)) {
				boolean alreadyListed = meta == 32767;
				for(ye is : selectedMetadata) {
					if(is.k() == meta)
						alreadyListed = true;
				}
				if(!alreadyListed)
					selectedMetadata.add(UnknownItem.wrap(selectedId, meta));
			}
	}

	@Override
	public int getRowSize() {
		return 0;
	}

	@Override
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers) {
		return true;
	}

	@Override
	public void static_saveInventories(uf player,	ArrayList<StackableContainer> containers) {}
	
	@Override
	public String getId() {
		return "none";
	}

}
