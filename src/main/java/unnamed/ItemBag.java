/*
 * Keeps the hero's inventory in static arrays. Each bag entry is a row of six shorts. A pool of
 * attribute rows holds (location, value) pairs, and entries and GameState.equipment rows point
 * into it through their field 5. A per-equip-slot list of entry indices is recomputed by
 * rebuildCategoryIndex after each add, insert or removal. Items enter through addOrMergeEntry,
 * addEntry or insertEntry and leave through consumeEntry, which the use methods call after
 * applying catalog effects to GameState. Attribute rows are dropped only when unreferenced, with
 * every higher reference renumbered, and saveToStore and loadFromStore write and read all three
 * arrays in one order to one record per save slot.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.RecordStore;

import main.GameScreen;
import main.SaveManager;

public final class ItemBag {
	
	/**
	 * One row per bag entry, six shorts each. Field 0 is the item id, and field 3 is the stack
	 * count that consumeEntry adds to and getCount reads. Field 5 is the index of the entry's
	 * attribute row, -1 when added through addEntry, and both getLinkedIndex and getFlags return
	 * it. getGrade reads field 1, getQuality field 2 and getExtra field 4.
	 */
	private static short entries[][] = null;
	/**
	 * Each row is a flat list of (location, value) int pairs, so a row of length 4 holds two
	 * attributes. Rows are shared by index with entries[..][5] and GameState.equipment[..][5], so
	 * removing a row means renumbering those references.
	 */
	private static int attributes[][] = null;
	/**
	 * Four slots, each listing in ascending order the bag indices of type-2 items whose catalog
	 * equip slot is that slot. A slot with no such items stays null.
	 */
	private static short categoryIndex[][] = null;
	
	/**
	 * Adjusted only by the add, subtract and clear methods below; nothing else in this class reads
	 * or writes it.
	 */
	public static int totalCount;
	
	
	

	public static final int size() {
		if (entries == null) {
			return 0;
		} 
		else
			return entries.length;
	}
	
	public static final int getTotalCount() {
		return ItemBag.totalCount;
	}
	
	/**
	 * The argument is ignored; the total is reset to zero.
	 */
	public static final void clearTotalCount(final int m_totalCount) {
		totalCount = 0;
	}
	
	public static final void addTotalCount(final int m_totalCount) {
		totalCount += m_totalCount;
	}
	
	public static final void subtractTotalCount(final int m_totalCount) {
		totalCount -= m_totalCount;
	}
	
	/**
	 * Appends one (attrLocation, value) pair to row itemIndex and returns that row's index, or
	 * returns -1 without change when value is zero or negative. An itemIndex outside the pool,
	 * such as -1, creates a new row at the end and uses it, so a caller starts a row with -1 and
	 * passes the returned index for further pairs. With an empty pool the first row is index 0,
	 * whatever itemIndex was.
	 */
	public static final int addAttribute(int itemIndex, int attrLocation, int value) {
		if (value <= 0) {
			return -1;
		}
		if (attributes == null) {
			attributes = new int[1][];
			itemIndex = attributes.length - 1;
		} else if(itemIndex < 0 || itemIndex >= attributes.length){
			// Growing copies the row references into a pool one longer, so existing rows keep
			// their indices.
			int[][] tmp = new int[attributes.length][];
			System.arraycopy(attributes, 0, tmp, 0, attributes.length);
			attributes = null;
			attributes = new int[tmp.length + 1][];
			System.arraycopy(tmp, 0, attributes, 0, tmp.length);
			itemIndex = attributes.length - 1;
		}
		
		if (attributes[itemIndex] == null) {
			attributes[itemIndex] = new int[2];
			attributes[itemIndex][0] = attrLocation;
			attributes[itemIndex][1] = value;
		} else {
			// Pairs are only appended, so adding the same location twice keeps both, and
			// getAttribute returns the first.
			int[] tmp = new int[attributes[itemIndex].length + 2];
			System.arraycopy(attributes[itemIndex], 0, tmp, 0, attributes[itemIndex].length);
			tmp[attributes[itemIndex].length] = attrLocation;
			tmp[attributes[itemIndex].length + 1] = value;
			attributes[itemIndex] = tmp;
		}
		return itemIndex;
	}
	
	/**
	 * Tries to drop every attribute row that nothing references; removeAttribute leaves referenced
	 * rows in place.
	 */
	public static final void compactAttributes() {
		if (attributes == null) {
			return;
		}
		for (int i = 0; i < attributes.length; i++) {
			int ii;
			// After a removal the rows shift down by one, so i is set to the removed index minus
			// one and the loop's i++ re-examines the row that moved into that slot. Example: with
			// rows 0 to 3 and row 1 unreferenced, removeAttribute(1) returns 1 and i becomes 0.
			// The next pass looks at index 1 again, which now holds the old row 2.
			if((ii = removeAttribute(i)) >=0)
				i = ii - 1;
		}
	}
	
	// Only drops an attribute set that no bag entry or hero still references
	private static int removeAttribute(int itemIndex) {
		// Returns -1 and changes nothing for an index out of range or still referenced; otherwise
		// returns the removed index.
		if (itemIndex < 0) {
			return -1;
		}
		if (attributes == null) {
			return -1;
		}
		if (itemIndex > attributes.length - 1) {
			return -1;
		}
		for (int i = 0; entries != null && i < entries.length; i++) {
			if (entries[i][5] == itemIndex) {
				return -1;
			}
		}
		
		for (int i = 0; i < GameState.getEquipmentCount(); i++) {
			if (GameState.equipment[i] == null) {
				continue;
			}
			if (GameState.equipment[i][5] == itemIndex) {
				return -1;
			}
		}
		
		// Removing the last row sets the pool to null rather than to an empty array, which the
		// null checks in getAttribute and hasAttributes treat as no attributes.
		if (attributes.length <= 1) {
			attributes = null;
		} else {
			// The two copies take the rows before and after itemIndex, closing the gap.
			int[][] tmp = new int[attributes.length - 1][];
			if (itemIndex >= 0)
			System.arraycopy(attributes, 0, tmp, 0, itemIndex);
			if (itemIndex < attributes.length - 1)
			System.arraycopy(attributes, itemIndex + 1, tmp, itemIndex, attributes.length - (itemIndex + 1));
			attributes = null;
			attributes = tmp;
		
			
		}
		// Every reference above the removed row moves down by one so it still names the same row.
		// For example, with row 2 removed, an entry pointing at 4 now points at 3. No reference
		// can equal itemIndex here, since the checks above returned first.
		if (entries != null) {
			for (int entI = 0; entI < entries.length; entI++) {
				if (entries[entI][5] > itemIndex) {
					entries[entI][5]--;
				}
			}
		}
		for (int partyI = 0; partyI < GameState.getEquipmentCount(); partyI++) {
			if (GameState.equipment[partyI] == null) {
				continue;
			}
			if (GameState.equipment[partyI][5] > itemIndex) {
				GameState.equipment[partyI][5]--;
			}
		} 
		return itemIndex;
	}
	 
	/**
	 * Serialises the bag into one byte array and stores it as record 1 of the slot's record store.
	 * The layout is a short entry count, then per entry a short length and its shorts. Next comes
	 * an int attribute-row count, then per row an int length and its ints. Last is an int category
	 * count, then per slot an int length and its shorts. A null array or row is written as a count
	 * or length of 0, and loadFromStore reads exactly these widths in this order, so both must
	 * change together.
	 */
	public static final void saveToStore(final int slot) {
		byte[] data = null;
		try {
			ByteArrayOutputStream buffer;
			DataOutputStream out;
			buffer = new ByteArrayOutputStream();
			out = new DataOutputStream(buffer);
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            if (entries != null) {
            	out.writeShort(entries.length);
            	for (int i = 0; i < entries.length; i++) {
            		if (entries[i] != null) {
                    	out.writeShort(entries[i].length);
                    	for (int j = 0; j < entries[i].length; j++) {
                    		out.writeShort(entries[i][j]);
                    	}
            		} else {
            			out.writeShort(0);
            		}
            	}
            } else {
            	out.writeShort(0);
            }
            
            if (attributes != null) {
            	out.writeInt(attributes.length);
            	for (int i = 0; i < attributes.length; i++) {
            		if (attributes[i] != null) {
            			out.writeInt(attributes[i].length);
            			for (int j = 0; j < attributes[i].length; j++) {
                    		out.writeInt(attributes[i][j]);
                    	}
            		} else {
            			out.writeInt(0);
            		}
            	}
            } else {
            	out.writeInt(0);
            }
            if (categoryIndex != null) {
            	out.writeInt(categoryIndex.length);
            	for (int i = 0; i < categoryIndex.length; i++){
            		if (categoryIndex[i] != null) {
            			out.writeInt(categoryIndex[i].length);
            			for (int j = 0; j < categoryIndex[i].length; j++) {
            				out.writeShort(categoryIndex[i][j]);
            			}
            		} else {
            			out.writeInt(0);
            		}
            	}
            } else {
            	out.writeInt(0);
            }
			data = buffer.toByteArray();
			buffer.close();
			out.close();
		} catch (final Exception localException) {
		}
		RecordStore local_datastore = null;
		try {
			// The store is created if absent. An existing record 1 is overwritten so repeated
			// saves keep one record; otherwise the data is added as the first record.
			local_datastore = RecordStore.openRecordStore(SaveManager.savePrefix+"_HEROBAG" + slot, true);
			if (local_datastore.getNumRecords() > 0) {
				local_datastore.setRecord(1, data, 0, data.length);
			}
			else
				local_datastore.addRecord(data, 0, data.length);
			local_datastore.closeRecordStore();
			local_datastore = null;
		} catch (final Exception localException1) {
			// On failure the store is closed if it was opened, and no error reaches the caller.
			if (local_datastore != null) {
				try {
					local_datastore.closeRecordStore();
				} catch (final Exception localException2) {
				}
			}
		}
	}
	

	/**
	 * Replaces entries, attributes and categoryIndex from record 1 of the slot's store, reading
	 * the layout written by saveToStore. If the store has no record, all three arrays are left as
	 * they were. Errors are printed, not rethrown, so a failure part-way can leave some arrays
	 * already replaced.
	 */
	public static final void loadFromStore(final int slot) {
		byte[] bytes = null;
		try {
			RecordStore local_datastore;
			if ((local_datastore = RecordStore.openRecordStore(SaveManager.savePrefix+"_HEROBAG" + slot, true)).getNumRecords() > 0) {
				bytes = local_datastore.getRecord(1);
				
				ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
				DataInputStream in = new DataInputStream(buffer);
				
				// Entry counts and lengths are 16-bit, matching writeShort; the other two sections
				// use int counts and lengths. A zero length leaves that row null.
				int totalIntries  = in.readShort();
				entries = null;
				if (totalIntries != 0) {
					entries = new short[totalIntries][];
					int lengthTmp;
					for (int i0 = 0; i0 < entries.length; i0++) {
						if ((lengthTmp = in.readShort()) == 0) {
							continue;
						}
						entries[i0] = new short[lengthTmp];
						for (int j = 0; j < lengthTmp; j++) {
							entries[i0][j] = in.readShort();
						}
					}
				}
				int totalAttri  = in.readInt();
				attributes =  null;
				if (totalAttri != 0) {
					attributes = new int[totalAttri][];
					int lengthTmp;
					for (int i0 = 0; i0 < attributes.length; i0++) {
						if ((lengthTmp = in.readInt()) == 0) {
							continue;
						}
						attributes[i0] = new int[lengthTmp];
						for (int j = 0; j < lengthTmp; j++) {
							attributes[i0][j] = in.readInt();
						}
					}
				}
				
				int totalCategory = in.readInt();
				categoryIndex = null;
				if (totalCategory != 0) {
					categoryIndex = new short[totalCategory][];
					int lengthTmp;
					for (int i0 = 0; i0 < categoryIndex.length; i0++) {
						if ((lengthTmp = in.readInt()) == 0) {
							continue;
						}
						categoryIndex[i0] = new short[lengthTmp];
						for (int j = 0; j < lengthTmp; j++) {
							categoryIndex[i0][j] = in.readShort();
						}
					}
				}
				
				buffer.close();
				in.close();
				local_datastore.closeRecordStore();
				local_datastore = null;
			}
			// The store is already closed when a record was loaded
			if (local_datastore != null) {
				local_datastore.closeRecordStore();
			}
		} catch (final Exception localException) {
			System.out.println("save:" + localException.toString());
		}
	}
	
	/**
	 * Recomputes categoryIndex from scratch by scanning the bag in order and appending each type-2
	 * item's bag index to the list of its catalog equip slot. With an empty bag the old
	 * categoryIndex is left untouched. Example: type-2 items at indices 0 and 2, both in slot 1,
	 * plus a type-0 item at 1, give categoryIndex[1] = {0, 2} and the other three slots null.
	 */
	private static void rebuildCategoryIndex() {
		short[] tmp;
		if (ItemBag.size() != 0)
			categoryIndex = null;
		for (int i = 0; i < ItemBag.size(); i++) {
			if(ItemCatalog.getItemType(ItemBag.getItemId(i)) == 2) {
				final int cat = ItemCatalog.getEquipSlot(ItemBag.getItemId(i));
				if (categoryIndex == null) {
					// Only four slots are allocated, so ItemCatalog.getEquipSlot must return 0 to
					// 3 for type-2 items.
					categoryIndex = new short[4][];
					categoryIndex[cat] = new short[1];
					categoryIndex[cat][0] = (short) i;
				} else {
					if (categoryIndex[cat] == null) {
						categoryIndex[cat] = new short[1];
						categoryIndex[cat][0] = (short) i;
					} else {
						tmp = new short[categoryIndex[cat].length + 1];
						System.arraycopy(categoryIndex[cat], 0, tmp, 0, categoryIndex[cat].length);
						tmp[categoryIndex[cat].length] = (short) i;
						categoryIndex[cat] = tmp;
					}
				}
			}
		}
	}
	
 	
	/**
	 * Adds value to the entry's stack count in field 3; a change that would make it negative
	 * returns false and leaves it unchanged. At zero the entry is removed, later entries shift
	 * down one index, its attribute row is dropped if unused, and categoryIndex is rebuilt.
	 * Example: count 1 with value -1 removes the entry, while value -2 returns false. entryIndex
	 * is not range-checked.
	 */
	public static final boolean consumeEntry(int entryIndex,int value) {
		if (entries[entryIndex][3] + value < 0) {
			return false;
		}
		entries[entryIndex][3] += value;

		if (ItemBag.entries[entryIndex][3] < 1) {
			int rightIndex = entryIndex;			
			if (ItemBag.size() == 0)
				return true;
			if (rightIndex <= ItemBag.size() - 1) {
				if(ItemBag.size() > 1) { 
					
					// The attribute reference is read before the row leaves entries, and
					// removeAttribute runs only after entries is replaced, so the removed entry no
					// longer counts as a reference to its own row.
					short m_itemIndex = getField(rightIndex, 5);
					short[][] tmp = new short[ItemBag.size() - 1][4];
					for (int i = 0 ; i < tmp.length; i ++) {
						if (i < rightIndex) {
							tmp[i] = ItemBag.entries[i];
						} else {
							tmp[i] = ItemBag.entries[i + 1];
						}
					}
					ItemBag.entries = tmp;
					
					removeAttribute(m_itemIndex);
					rebuildCategoryIndex();
					return true;
				} 
				else {
					// With a single entry the whole bag is cleared, which nulls entries and
					// categoryIndex but leaves that entry's attribute row in the pool.
					ItemBag.clear();
				}
			}
		}
		return true;
	}
	
	/**
	 * Adds an item. For a catalog equipment id already in the bag, it instead adds quality to the
	 * first matching entry's count. A zero count or quality becomes 1. With extra >= 0, field 4
	 * defaults to a tier computed from attribute row extra; with extra < 0 it is 0. Returns the
	 * matched entry's index, or 0 when a row is appended, and every path reloads GameScreen score
	 * records and rebuilds categoryIndex.
	 */
	public static final int addOrMergeEntry(int id, int count, int gread, int quality, int life, int extra) {
		if (count == 0) {
			count = 1;
		}
		if (quality == 0) {
			quality = 1;
		}
		int potential, shouldPotential;
		int index = 0;
		if (extra >= 0) {
			// Tier from the bonus attributes relative to the required level
			shouldPotential = getHpGain(extra)  / 15  
					+ getMpGain(extra) / 12 
					+ getAttackBonus(extra) * 10
					+ getLuckBonus(extra) * 6
					+ getDefenseBonus(extra) * 7;
			// Division binds tighter than the shift, so this is (score / required level) * 2 + 1,
			// and the required level must be nonzero. Example: HP gain 30, attack 2 and defence 1
			// give 2 + 20 + 7 = 29. With required level 10, 29 / 10 = 2 and 2 * 2 + 1 = 5, which
			// the switch maps to tier 3, while a score of 9 gives 1 and tier 1.
			shouldPotential = (shouldPotential / ItemCatalog.getLevelRequirements(id)[0] << 1) + 1;
			switch (shouldPotential) {
			case 0: potential = 0;
			break;
			case 1:
			case 2: potential = 1;
			break;
			case 3:
			case 4: potential = 2;
			break;
			default: potential = 3;
			}
			// A positive life passed in is kept; the tier is only a default.
			if (life <= 0) {
				life = potential;
			}
		} else {life = 0;}
		if (entries == null) {
			entries = new short[1][6];
			entries[0][0] = (short) id;
			entries[0][1] = (short) count;
			entries[0][2] = (short) gread;
			entries[0][3] = (short) quality;
			entries[0][4] = (short) life;
			entries[0][5] = (short) extra;
		} else {
			boolean add = false;
			int i = 0;
			// Only ids that ItemCatalog.isEquipment accepts stack here; other ids get a new row
			// even when already present.
			if (ItemCatalog.isEquipment(id)) {
				while (i < size()) {
					if (id != getItemId(i)) {
						i ++;
						continue;
					}
					// The new quality is added to the existing count through consumeEntry, so with
					// a positive quality the count grows and the entry stays.
					consumeEntry(i, quality);
					add = true;
					id = i;
					index = i;
					if (add)
						 break;
				}
				if (add) {
					GameScreen.loadScoreRecords();
					rebuildCategoryIndex();
					return index;
				}
			}
			// Appends at the end. Existing rows are copied by reference, and field 5 of the new
			// row stores extra as its attribute row reference.
			final   short[][] tmp = new short[ItemBag.size() + 1][6];
	        System.arraycopy (ItemBag.entries, 0, tmp,  0, ItemBag.size());
	        tmp[ItemBag.size()][0] = (short) id;
	        tmp[ItemBag.size()][1] = (short) count;
	        tmp[ItemBag.size()][2] = (short) gread;
	        tmp[ItemBag.size()][3] = (short) quality;
	        tmp[ItemBag.size()][4] = (short) life;
	        tmp[ItemBag.size()][5] = (short) extra;
	        entries = tmp;
		}
		GameScreen.loadScoreRecords();
		rebuildCategoryIndex();
        // index is still 0 here, since only the stacking path assigns it.
        return index;
	}
	
	/**
	 * Adds with no attribute row (-1), so no tier is computed and field 4 is 0.
	 */
	public static final int addEntry(int id, int count, int gread, int quality) {
		return addOrMergeEntry(id, count, gread, quality, 0, -1);
	}
	
	/**
	 * Inserts a new entry at 1-based position to, or appends it when to exceeds the bag size; for
	 * a non-empty bag, to must be at least 1. Unlike addOrMergeEntry it never stacks, stores life
	 * in field 3 and orlife in field 4, and weights the tier differently, including the crit
	 * bonus. Zero life or count become 1, and orlife is raised to the tier when below it.
	 */
	public static final void insertEntry(int to, int id, int count, int gread, int life, int orlife, int orextra) {
		if (life == 0) {
			life = 1;
		}
		if (count == 0) {
			count = 1;
		}
		int potential, shouldPotential;
		if (orextra >= 0) { 
			// Tier from the bonus attributes relative to the required level
			shouldPotential = getHpGain(orextra)  / 15  
					+ getMpGain(orextra) / 10 
					+ getAttackBonus(orextra) * 3
					+ (getLuckBonus(orextra) ) * 2
					+ (getDefenseBonus(orextra) ) * 4 
					+ (getCritBonus(orextra) ) * 8;
			// Same shape as in addOrMergeEntry: (score / required level) * 2 + 1. Example: attack
			// 2 and crit 1 give 6 + 8 = 14. With required level 7, 14 / 7 = 2 and 2 * 2 + 1 = 5,
			// which gives tier 3.
			shouldPotential = (shouldPotential / ItemCatalog.getLevelRequirements(id)[0] << 1) + 1;
			switch (shouldPotential) {
			case 0: potential = 0;
			break;
			case 1:
			case 2: potential = 1;
			break;
			case 3:
			case 4: potential = 2;
			break;
			default: potential = 3;
			}
			if (orlife < potential) {
				orlife = potential;
			}
		}
		if (entries == null) {
			entries = new short[1][6];
			entries[0][0] = (short) id;
			entries[0][1] = (short) count;
			entries[0][2] = (short) gread;
			entries[0][3] = (short) life;
			entries[0][4] = (short) orlife;
			entries[0][5] = (short) orextra;
		} else {
			if(size() < to || size() == 0) {
				int tdex ;
				final short tmp[][] = new short[entries.length + 1][6];
				System.arraycopy(entries, 0, tmp, 0, entries.length);
				tdex = tmp.length - 1;
				tmp[tdex][0] = (short) id;
				tmp[tdex][1] = (short) count;
				tmp[tdex][2] = (short) gread;
				tmp[tdex][3] = (short) life;
				tmp[tdex][4] = (short) orlife;
				tmp[tdex][5] = (short) orextra;
		        
		        entries = tmp; 
			} else {
				final short[][] tmp = new short[entries.length + 1][6];
		        System.arraycopy (entries, 0, tmp, 0, entries.length);
		        // Values are copied field by field, top down, into the existing row arrays, so a
		        // row array obtained before the call can afterwards hold a different entry.
		        // Example: A, B, C with to = 2 become A, new, B, C. The fresh last row receives C,
		        // C's old array receives B, and B's old array holds the new item.
		        for (int i = tmp.length - 1; i >= to; i --) {
		        	tmp[i][0] = tmp[i - 1][0];
		        	tmp[i][1] = tmp[i - 1][1];
		        	tmp[i][2] = tmp[i - 1][2];
		        	tmp[i][3] = tmp[i - 1][3];
		        	tmp[i][4] = tmp[i - 1][4];
		        	tmp[i][5] = tmp[i - 1][5];
		        }
		        tmp[to - 1][0] = (short) id;
		        tmp[to - 1][1] = (short) count;
		        tmp[to - 1][2] = (short) gread;
		        tmp[to - 1][3] = (short) life;
		        tmp[to - 1][4] = (short) orlife;
		        tmp[to - 1][5] = (short) orextra;
		        entries = tmp;
			}
		}
		GameScreen.loadScoreRecords();
		rebuildCategoryIndex();
	}
	
	/**
	 * Empties the bag and its category lists but keeps the attribute pool and its indices.
	 */
	public static final void clear() {
		entries = null;
		categoryIndex = null;
	}
	
	
	/**
	 * Writes without range checks, and the value is truncated to 16 bits.
	 */
	public static void setEntryField(int entryIndex, int location,int value) {
		entries[entryIndex][location] = (short) value;
	}

   
	/**
	 * Returns the first matching entry's index, or -1.
	 */
	public static final int indexOfItem(final int id) {
		for (int i = 0; i < size(); i++) {
			if (getItemId(i) == id) {
				return i;
			}
 		}
		return -1;
	}
	
	
	/**
	 * Scans the whole bag, returning the indices whose catalog attributes pass the field test in
	 * filterIndices.
	 */
	public static final int[] findByField(int fieldIndex, int Item) {
		return filterIndices(true, null, fieldIndex, Item);
	}
	/**
	 * Narrows an earlier result to the given indices; null indices yield null.
	 */
	public static final int[] selectIndices(int[] indices, int fieldIndex, int value) {
		return filterIndices(false, indices, fieldIndex, value);
	}
	
	/**
	 * Makes two passes over the candidates. The first counts matches to size the result array and
	 * the second fills it, so the tests in the two switches must stay identical. Each candidate's
	 * id is looked up with ItemCatalog.getAllAttributes, and fieldIndex must be a valid position
	 * in that array. Returns null, not an empty array, when nothing matches.
	 */
	private static int[] filterIndices(final boolean useAll, int[] indices,
			int fieldIndex, int Item) {
		int length = 0;
		if (indices != null) {
			length = indices.length;
		} else if(useAll) {
			length = size();
		}
		
	 	int[] result = null;
	 	int[] tmp = null;
		int counter = 0;
		for (int i = 0; i < length; i++) {	   	 
			tmp = (indices != null)
			? ItemCatalog.getAllAttributes(getItemId(indices[i]))
			: ItemCatalog.getAllAttributes(getItemId(i));
			// Fields 0, 7, 8, 9 and 12 to 15 match only on equality with Item; case 0 falls
			// through into that group.
			switch (fieldIndex) {
				case 0 : 
					 
				case 7 : 
				case 8 : 
				case 9 : 
				case 12: 
				case 13:
				case 14:
				case 15: {
					if (tmp[fieldIndex] == Item) {
						counter++;
					}
					break;
				}
				// Any other field matches when its magnitude exceeds that of Item. Both branches
				// compare the same way, since abs(Item) equals Item when Item >= 0. Example: with
				// Item 5, catalog value -7 matches (7 > 5) and 4 does not.
				default : {
					if (Item >= 0) {
						if (Math.abs(tmp[fieldIndex] )> Item) {
							counter++;
						}
					} else {
						if (Math.abs(tmp[fieldIndex]) > Math.abs(Item)) {
							counter++;
						}
					}
				}
			}
		}
		if (counter != 0) {
			result = new int[counter];
			counter = 0;		
			for (int i = 0; i < length; i++) {	   	 
				tmp = (indices == null)
							? ItemCatalog.getAllAttributes(getItemId(i))
									: ItemCatalog.getAllAttributes(getItemId(indices[i]));
				switch (fieldIndex) {
					case 0 : 
						 
					case 7 : 
					case 8 : 
					case 9 : 
					case 12: 
					case 13:
					case 14: 
					case 15:{
						if (tmp[fieldIndex] == Item) {
							result[counter] = (indices == null)
								? i
										: indices[i];
								counter++;
						
						}
						break;
					}
					default : {
						if (Item >= 0) {
							if (Math.abs(tmp[fieldIndex]) > Item) {
								result[counter] = (indices == null)
										? i 
												: indices[i];
										counter++;
							}
						} else {
							if (Math.abs(tmp[fieldIndex]) > Math.abs(Item)) {
								result[counter] = (indices == null)? i 
										: indices[i];
										counter++;
							}
						}
					}
				}
			}
			return result;
		} else {
			return null;
		}
		
	}
  
	
	
	
	 /**
	  * Uses the first entry with this item id and passes on useEntry's code, or returns 1 when
	  * none is found.
	  */
	 public static final int useItemById(int itemID) {
		if (ItemBag.size() == 0) {
			return 1;
		}
		for (int i = 0; i < size(); i++) {
			if (getItemId(i) == itemID) {
				
				return useEntry(i);
			}
		}
		return 1;
     }
	
	/**
	 * Applies the entry's catalog effect to GameState index 0 and returns a code. 0 means applied,
	 * 1 a bad index or id, 2 a level too low, 3 HP already full, 4 MP already full, 5 both full,
	 * and 6 nothing to apply. An item is consumed only on code 0, and types outside 0 to 3 return
	 * 0 with no effect.
	 */
	public static final int useEntry(int index) {
				
		// An index equal to size passes this check, but getItemId then returns -1, so the next
		// check rejects it.
		if (index < 0 || ItemBag.size() == 0 || index > ItemBag.size()) {
			return 1;
		}  
		if (getItemId(index) < 0) {
			return 1;
		}
		
		// The catalog's required level is lowered by the location-11 value of the linked attribute
		// row. Example: required 20 with a reduction of 5 accepts GameState level 15; with no
		// linked row the full 20 is needed.
		if (GameState.getLevel(0)  < ItemCatalog.getLevelRequirements(getItemId(index))[0] 
		     - (getLinkedIndex(index) == -1? 0 : getEquipLevelReduction(getLinkedIndex(index))[0])) {
			return 2;
		} 
		
		
		int[]  tmpattrs =  ItemCatalog.getAllAttributes(getItemId(index));
		 
		int result = 0;
		
		switch (ItemCatalog.getItemType(getItemId(index))) {
			case 0:	{ 
				result = 6;
				break;
			}
			case 1: { 
				 
				// With a catalog duration of 0 the effect applies at once. Otherwise the values go
				// to GameState.addEffect, result stays 0, and the entry is consumed.
				if (ItemCatalog.getDuration(getItemId(index)) ==  0) {
					// The HP/MP restore checks run only when attributes 1 to 6 are all zero;
					// otherwise those six are added to GameState.bonuses below.
					if (tmpattrs [1] == 0 
							&& tmpattrs [2] == 0 
							&& tmpattrs [3] == 0 
							&& tmpattrs [4] == 0 
							&& tmpattrs [5] == 0 
							&& tmpattrs [6] == 0 
							) {
						
						// With both HP and MP values, HP is restored first if below maximum, else
						// MP if below maximum, else code 5 is returned.
						if (tmpattrs [18] != 0 && tmpattrs [19] != 0) { 
							if (GameState.getHp(0) < GameState.getMaxHp(0)) {
								GameState.heal(0, tmpattrs [18]);
							} else if (GameState.getMp(0) < GameState.getMaxMp(0)) {
								GameState.restoreMp(0, tmpattrs [19]);
							}else {
								result = 5;
							}
						} else if (tmpattrs [18] != 0) {
							if (GameState.getHp(0) < GameState.getMaxHp(0)) {
								// An HP-only item heals half the maximum HP rather than the
								// catalog value; for example, a maximum of 300 heals 150.
								GameState.heal(0, GameState.getMaxHp(0) / 2);
							} else {
								result = 3;
							}
						} else if (tmpattrs [19] != 0) {
							if (GameState.getMp(0) < GameState.getMaxMp(0)) {
								// The catalog value plus 30% of maximum MP, multiplied before
								// dividing: value 20 and maximum 150 give 20 + 450 / 10 = 65.
								GameState.restoreMp(0,  tmpattrs [19]  + ( GameState.getMaxMp(0)  * 3/10));
							} else {
								result = 4;
							}
						} else {
							result = 6;
						}
					}
					// This also runs after a successful restore, where the six values are zero and
					// add nothing.
					if (result == 0) {
						GameState.bonuses[0] += tmpattrs [1];
						GameState.bonuses[1] += tmpattrs [2]; 
						GameState.bonuses[2] += tmpattrs [3];
						GameState.bonuses[3] += tmpattrs [4];
						GameState.bonuses[4] += tmpattrs [5];
						GameState.bonuses[5] += tmpattrs [6];
					}
				} else {
					
					GameState.addEffect(
							tmpattrs [1], 
							tmpattrs [2], 
							tmpattrs [3], 
							tmpattrs [4],
							tmpattrs [5],
							tmpattrs [6], 
							tmpattrs [18] , 
							tmpattrs [19], 
							tmpattrs [16]
							);
				}
				if (result == 0) {
					consumeEntry(index, -1);
				}
				break;
			}
			case 2: {
				// equip receives the bag index before consumeEntry runs, since consuming may
				// remove the row and shift later indices.
				boolean exist = GameState.isEquipped(tmpattrs[14]);
				if (!exist) {
					GameState.equip( tmpattrs[14], index);
					consumeEntry(index, -1);
				} else {
					GameState.equip(tmpattrs[14], index + 1);
					consumeEntry(index + 1, -1);
				}
				
				break;
			}
			// Type 3 applies the bonuses and HP/MP without full-gauge checks. It then writes
			// catalog attribute 17 into the entry's field 2 instead of consuming the entry.
			case 3: { 
				if (ItemCatalog.getDuration(getItemId(index)) ==  0) {
					GameState.bonuses[0] += tmpattrs [1];
					GameState.bonuses[1] += tmpattrs [2]; 
					GameState.bonuses[2] += tmpattrs [3];
					GameState.bonuses[3] += tmpattrs [4];
					GameState.bonuses[4] += tmpattrs [5];
					GameState.bonuses[5] += tmpattrs [6];
					GameState.heal(0, tmpattrs [18]);
					GameState.restoreMp(0, tmpattrs [19]);
				} else {
					GameState.addEffect(
							tmpattrs [1], 
							tmpattrs [2], 
							tmpattrs [3], 
							tmpattrs [4],
							tmpattrs [5],
							tmpattrs [6], 
							tmpattrs [18], 
							tmpattrs [19], 
							tmpattrs [16]);
				}
				
				int life = (int) tmpattrs [17], item = index;
 				if (ItemBag.size() > 0 && ItemBag.size() > item) {
					entries[item][2] = (short) life;
				}
	 			break;
			}
		}
		return result;
	}
 	
	/**
	 * Uses the same validation and codes 1 and 2 as useEntry. Only type-4 items act, passing
	 * attribute 14, the bag index and target to GameState.applyPassive and then consuming one;
	 * every other type returns 0 with no change.
	 */
	public static final int useEntryWithTarget(int index, int target) {
		 
		if (index < 0 || ItemBag.size() == 0 || index > ItemBag.size()) {
			return 1;
		}  
		if (getItemId(index) < 0) {
			return 1;
		}
		if (GameState.getLevel(0) < ItemCatalog.getLevelRequirements(getItemId(index))[0] 
		     - (getLinkedIndex(index) == -1? 0 : getEquipLevelReduction(getLinkedIndex(index))[0])) {
 			return 2;
		} 
		int[] tatementArray = ItemCatalog.getAllAttributes(getItemId(index));
		switch (ItemCatalog.getItemType(getItemId(index))) {
			case 4: {
				GameState.applyPassive(tatementArray[14], index,target);
				consumeEntry(index, -1);
				break;
			}	
		}
		return 0;
	}
		/**
		 * Builds the catalog text for the entry from its id, field 1, field 5 and field 4.
		 */
		public static final String describeEntry(int index) {
				return 
				 ItemCatalog.getItemInfo(
						 getItemId(index), getGrade(index), true, true, getFlags(index), getExtra(index), -1, true);
			}
		/**
		 * Returns -1 for an index outside entries, and entries must be non-null, which the public
		 * getters ensure by checking size() first. A stored -1, such as the field 5 written by
		 * addEntry, reads the same as an invalid index.
		 */
		private static short getField(int index, int fieldIndex) {
			if (index < 0|| index > entries.length - 1) {
				return -1;
			} else {
				return entries[index][fieldIndex];
			}
		}
		
		/**
		 * Each getter below returns -1 for any index outside 0 to size() - 1.
		 */
		public static final short getItemId(final int index) {
			if (size() > 0 && size() > index) {
				return getField(index, 0);
			} else {
				return -1;
			}
		}
		
		public static final short getCount(final int index) {
			if (size() > 0 && size() > index) {
				return getField(index, 3);
			} else {
				return -1;
			} 
		}
		
		public static final short getGrade(final int index) {
			if (size() > 0 && size() > index) {
				return getField(index, 1);
			} else {
				return -1;
			}
		} 
		
		private static short getLinkedIndex(final int index) {
			if (size() > 0 && size() > index) {
				return getField(index, 5);
			} else {
				return -1;
			}
		} 
		
		public static final short getQuality(final int index) {
			if (size() > 0 && size() > index) {
				return getField(index, 2);
			} else {
				return -1;
			}
		}
		 
		public static final short getExtra(final int index) {
			if (size() > 0 && size() > index) {
				return getField(index, 4);
			} else {
				return -1;
			}
		}
		
		public static final short getFlags(final int index) {
			if (size() > 0 && size() > index) {
				return getField(index, 5);
			} else {
				return -1;
			}
		}
		/**
		 * Returns the value of the first pair whose location equals field; a missing location
		 * gives -1 for 14 to 17 and 0 otherwise. Only a null pool is checked, so itemIndex must
		 * name an existing non-null row. Example: row {3, 12, 18, 40} gives 40 for field 18, 0 for
		 * field 5 and -1 for field 16.
		 */
		private static int getAttribute(int itemIndex, int field) {
			if (attributes == null) {
				return 0;
			}

			int length = attributes[itemIndex].length / 2;
			for (int i = 0; i < length; i++) {
				if (attributes[itemIndex][(i << 1)] == field) {
					return attributes[itemIndex][(i << 1) + 1];
				}
			}
			if (field == 14 || field == 15 || field == 16 || field == 17) 
				return -1;
			else
				return 0;
		}
		
		/**
		 * True when itemIndex lies inside the pool; the row there may still be null.
		 */
		public static final boolean hasAttributes(final int itemIndex) {
			if (itemIndex < 0) {
				return false;
			} else {
				boolean isExsit = false;
				if (attributes != null && itemIndex < attributes.length) {
					isExsit = true;
				} 
			return isExsit;
		 	}
		}
		
		
		public static final int getMaxHpBonus(final int itemIndex) {
			if (itemIndex < 0) {
				return 0;
			}
			return getAttribute(itemIndex, 1);
		}
		
		public static final int getMaxMpBonus(final int itemIndex) {
			if (itemIndex < 0) {
				return 0;
			}
			return getAttribute(itemIndex, 2);
		}
		
		/**
		 * Unlike its neighbours this also rejects indices at or beyond the pool size, returning 0.
		 */
		public static final int getHpGain(final int itemIndex) {
			if (itemIndex >= 0 && itemIndex < attributes.length) {
				return getAttribute(itemIndex, 18);
			}
			return 0;
		}
		
		public static final int getMpGain(final int itemIndex) {
			if (itemIndex < 0) {
				return 0;
			}
			return getAttribute(itemIndex, 19);
		}
		public static final int getAttackBonus(final int itemIndex) {
			if (itemIndex < 0) {
				return 0;
			}
			return getAttribute(itemIndex, 3);
		}
		
		public static final int getDefenseBonus(final int itemIndex) {
			if (itemIndex < 0) {
				return 0;
			}
			return getAttribute(itemIndex, 4);
		}
		
		public static final int getCritBonus(final int itemIndex) {
			if (itemIndex < 0) {
				return 0;
			}
			return getAttribute(itemIndex, 5);
		}
		
		public static final int getLuckBonus(final int itemIndex) {
			if (itemIndex < 0) {
				return 0;
			}
			return getAttribute(itemIndex, 6);
		}
		
		
		/**
		 * A negative index and a missing location both give -1, which describeAttributes skips
		 * because it shows only positive values.
		 */
		private static int getDuration(final int itemIndex) {
			if (itemIndex < 0) {
				return -1;
			}
			return getAttribute(itemIndex, 16);
		}
		
		private static int getCooldown(final int itemIndex) {
			if (itemIndex < 0) {
				return -1;
			}
			return getAttribute(itemIndex, 17);
		}
		
		/**
		 * Reads locations 11 to 13 into a new array on each call, and useEntry uses only element
		 * 0. Returns null for a negative index.
		 */
		public static final int[] getEquipLevelReduction(final int itemIndex) {
			if (itemIndex < 0) {
				return null;
			} 
			
			int[] values = new int[3] ;
			values[0] = getAttribute(itemIndex, 11);
			values[1] = getAttribute(itemIndex, 12);
			values[2] = getAttribute(itemIndex, 13);
			return values;
		}
		
		
		
		/**
		 * Builds display text for one attribute row: a header line, then one line per attribute
		 * that passes its sign test. Attack, defence, crit, luck, duration, level reduction and
		 * cooldown appear only when positive, and each getter rescans the row. Returns an empty
		 * string for a null pool or an index out of range, and just the header when nothing
		 * passes.
		 */
		public static final String describeAttributes(final int itemIndex) { 
			if( (attributes == null ? 0 : attributes.length) <= itemIndex  || itemIndex < 0) {
				return "";
			}
			final StringBuffer str = new StringBuffer();
			str.append("附加属性").append("\n");
		
			if (getMaxHpBonus(itemIndex) > 0 ) {
				str.append("生命上限").append("+").append(getMaxHpBonus(itemIndex)).append(" ").append("\n");
			} else if (getMaxHpBonus(itemIndex) < 0 )  {
				str.append("生命上限").append("+").append(getMaxHpBonus(itemIndex)).append("% ").append("\n");
			}
			if ( getHpGain(itemIndex) > 0 ) {
				str.append("生命").append("+").append(getHpGain(itemIndex)).append(" ").append("\n");
			} else if (getHpGain(itemIndex) < 0) {
				str.append("生命恢复").append(getHpGain(itemIndex)).append("% ").append("\n");
			}
			if ( getMaxMpBonus(itemIndex) > 0) {
				str.append("魔力上限").append("+").append(getMaxMpBonus(itemIndex)).append(" ").append("\n");
			} else if (getMaxMpBonus(itemIndex) < 0) {
				str.append("魔力上限").append("+").append(getMaxMpBonus(itemIndex)).append(" ").append("\n");
			}if (getMpGain(itemIndex) > 0) {
				str.append("魔力").append("+").append(getMpGain(itemIndex)).append(" ").append("\n");
			} else if (getMpGain(itemIndex) < 0) {
				str.append("魔力恢复").append(getMpGain(itemIndex)).append("% ").append("\n");
			}
			if ( getAttackBonus(itemIndex) > 0 ) {
				str.append("攻击").append("+").append(getAttackBonus(itemIndex)).append(" ").append("\n");
			}
			if ( getDefenseBonus(itemIndex) > 0 ) {
				str.append("抵抗").append("+").append(getDefenseBonus(itemIndex)).append(" ").append("\n");
			} 
			if ( getCritBonus(itemIndex) > 0 ) {
				str.append("暴击").append("+").append(getCritBonus(itemIndex)).append(" ").append("\n");
			} 
			if ( getLuckBonus(itemIndex) > 0 ) {
				str.append("幸运").append("+").append(getLuckBonus(itemIndex)).append(" ").append("\n");
			} 
			if (getDuration(itemIndex) >  0) {
				str.append("持续时间:").append(getDuration(itemIndex)).append(" ").append("\n");
			}
			if ( getEquipLevelReduction(itemIndex)[0] > 0) {
				str.append("人物装备等级减").append(getEquipLevelReduction(itemIndex)[0]).append("\n");
			}
			if ( getCooldown(itemIndex) > 0) {
				str.append("冷却时间:").append(getCooldown(itemIndex)).append("\n");
			}
			return str.toString();
		}
		
}
