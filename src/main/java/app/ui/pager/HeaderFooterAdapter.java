/*
 * A RecyclerView adapter that lays out one flat list as header views, then fixed views keyed by
 * adapter position, then data items, then footer views. Positions are turned into data indexes
 * with toItemIndex and countFixedBefore, and getItemViewType picks the section. The first filter
 * pass keeps a full snapshot of the items, and each pass then replaces the shown items with the
 * matches from that snapshot. Header, footer and fixed views are moved into generic container
 * holders at bind time. insertItems and clear must run on the main thread, and binding near the
 * end of the data posts a load-more callback.
 */
package app.ui.pager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply getLayoutRes and bindView; filtering matches against each ITEM's toString.
 */
public abstract class HeaderFooterAdapter<ITEM> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements Filterable {

	public final Context context;
	public final LayoutInflater inflater;

	/**
	 * The shown data; publishResults swaps in a new list, so a reference taken earlier from
	 * getItems no longer reflects the adapter after a filter pass.
	 */
	private List<ITEM> items;
	/**
	 * Null until the first filter pass, then the full set that every later pass filters; clear
	 * resets it to null.
	 */
	private List<ITEM> filteredItems;
	private ItemFilter filter;
	/**
	 * Guards filteredItems, which is read on the filter's worker thread and extended by
	 * insertItems on the main thread.
	 */
	private Object lock = new Object();


	private OnItemClickListener itemClickListener;
	private OnDataChangedListener dataChangedListener;
	private OnLoadMoreListener loadMoreListener;

	private List<View> headerViews = Collections.synchronizedList(new ArrayList<>());
	private List<View> footerViews = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Keys are absolute adapter positions, and each entry counts as one row in getItemCount.
	 */
	private HashMap<Integer, View> fixedViews = new HashMap<>();
	private int topPaddingOffset = 0;
	/**
	 * -1 means not yet captured; the first holder bound at position 0 records its own top padding
	 * here, and topPaddingOffset is added on top of it.
	 */
	private int basePaddingTop = -1;
	private int loadMoreThreshold = 3;
	private boolean loadMoreEnabled = true;

	private final Handler handler;

	/**
	 * Creates the adapter.
	 *
	 * @param context context used to inflate views.
	 */
	public HeaderFooterAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = Collections.synchronizedList(new ArrayList<ITEM>());
		// The no-argument Handler uses the constructing thread's Looper, so load-more callbacks
		// run on that thread.
		handler = new Handler();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ItemFilter();
		}
		return filter;
	}

	@Override
	public int getItemCount() {
		// Example: 1 header, no fixed views, 10 items and 2 footers give 13 rows.
		return this.headerViews.size() + this.fixedViews.size() + getItemsSize() + this.footerViews.size();
	}

	/**
	 * Returns the view type: header, fixed view, footer or the item's own type.
	 *
	 * @param position item position.
	 * @return view type.
	 */
	@Override
	public int getItemViewType(int position) {
		// The checks run in this order, so with 1 header, 10 items and 2 footers, position 0 is
		// the header, 1 to 10 are items and 11 to 12 are footers.
		if (position < headerViews.size()) {
			return SECTION_VIEW_TYPE;
		} else if (fixedViews.containsKey(position)) {
			return FIXED_VIEW_TYPE;
		} else if (position >= headerViews.size() + fixedViews.size() + getItemsSize()) {
			return FOOTER_VIEW_TYPE;
		} else {
			return getItemType(position);
		}
	}

	/**
	 * Override method can change item view type.
	 *
	 * @param position item position.
	 * @return item view type.
	 */
	public int getItemType(int position) {
		// onCreateViewHolder tests the internal negative types first, so overrides should return
		// values other than -100, -101 and -102.
		return ITEM_VIEW_TYPE;
	}

	/**
	 * Insert items at the given adapter position.
	 *
	 * @return this adapter.
	 */
	public synchronized HeaderFooterAdapter insertItems(int position, List<ITEM> items) {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			throw new RuntimeException("Support only within the main thread!");
		}
		if (items == null || items.isEmpty()) {
			return this;
		}

		// The adapter position becomes a data index, so with one header, inserting at position 1
		// puts the items at index 0.
		this.items.addAll(toItemIndex(position), items);
		// The filter snapshot gets the new items too, so the next filter pass keeps both them and
		// the items an earlier pass hid.
		if (this.filteredItems != null) {
			synchronized (lock) {
				this.filteredItems.addAll(items);
			}
		}

		try {
			// The notification uses the adapter position, not the data index, so RecyclerView
			// animates the right rows.
			notifyItemRangeInserted(position, items.size());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

	/**
	 * Example: with 2 headers and a fixed view at position 3, position 5 maps to 5 - 2 - 1 = 2.
	 */
	public int toItemIndex(int position) {
		return position - headerViews.size() - countFixedBefore(position);
	}

	/**
	 * Returns item.
	 *
	 * @param position item position.
	 * @return item.
	 */
	public ITEM getItem(int position) {
		return getDataItem(toItemIndex(position));
	}

	/**
	 * Out-of-range indexes, such as the negative ones getItem produces for header positions,
	 * return null.
	 */
	public ITEM getDataItem(int position) {
		if (position >= 0 && position < getItemsSize()) {
			return items.get(position);
		}
		return null;
	}

	public List<ITEM> getFilteredItems() {
		return filteredItems;
	}

	public List<View> getHeaderViews() {
		return this.headerViews;
	}

	public List<ITEM> getItems() {
		return this.items;
	}

	/**
	 * Dropping the snapshot makes the next filter pass take a fresh snapshot from the now-empty
	 * items.
	 */
	public synchronized void clear() {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			throw new RuntimeException("Support only within the main thread!");
		}
		this.items.clear();
		this.filteredItems = null;
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add items before the footers.
	 *
	 * @return this adapter.
	 */
	public HeaderFooterAdapter addItems(List<ITEM> items) {
		// Targets the row just after the last item: with 13 rows and 2 footers it inserts at
		// position 11.
		return insertItems(getItemCount() - footerViews.size(), items);
	}

	/**
	 * Set on click listener
	 * @param l on click listener
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		this.itemClickListener = l;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes whenever rows are inserted before
		// it.
		return position;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Registers its own observer while attached, so each notify call reaches
		// dataChangedListener.
		registerAdapterDataObserver(dataObserver);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		unregisterAdapterDataObserver(dataObserver);
		super.onDetachedFromRecyclerView(recyclerView);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
		// super calls the two-argument onBindViewHolder, so payloads are ignored.
		super.onBindViewHolder(holder, position, payloads);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Headers and footers get a centered LinearLayout and fixed views get a FrameLayout, and
		// the real view is put in at bind time; every other type is inflated from getLayoutRes.
		if (viewType == ITEM_VIEW_TYPE) {
			return new ItemViewHolder(inflateView(parent, viewType));
		} else if (viewType == SECTION_VIEW_TYPE) {
			final LinearLayout view = new LinearLayout(context);
			view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			return new ItemViewHolder(view);
		} else if (viewType == FOOTER_VIEW_TYPE) {
			final LinearLayout view = new LinearLayout(context);
			view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			return new ItemViewHolder(view);
		} else if (viewType == FIXED_VIEW_TYPE) {
			final FrameLayout view = new FrameLayout(context);
			return new ItemViewHolder(view);
		} else {
			return new ItemViewHolder(inflateView(parent, viewType));
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (position == 0) {
			if (basePaddingTop == -1) {
				basePaddingTop = holder.itemView.getPaddingTop();
			}
			holder.itemView.setPadding(
					holder.itemView.getPaddingLeft(),
					basePaddingTop + topPaddingOffset,
					holder.itemView.getPaddingRight(),
					holder.itemView.getPaddingBottom()
			);
		}

		switch (getItemViewType(position)) {
			case FOOTER_VIEW_TYPE: {
				try {
					// Example: position 11 with 1 header, no fixed views and 10 items gives footer
					// index 0.
					int index = position;
					index -= getHeaderViews().size();
					index -= fixedViews.size();
					index -= getItemsSize();
					bindFooterView((ItemViewHolder) holder, index,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case SECTION_VIEW_TYPE: {
				try {
					// Headers come first, so the adapter position is also the header index.
					bindHeaderView((ItemViewHolder) holder, position,
							null);
				} catch (Exception e) {
					e.printStackTrace(System.err);
				}
				break;
			}
			case FIXED_VIEW_TYPE: {
				try {
					bindFixedView((ItemViewHolder) holder, position,
							null);
				} catch (Exception e) {
					e.printStackTrace(System.err);
				}
				break;
			}
			default: {
				try {
					// Listeners are set again on each bind and read getLayoutPosition when
					// clicked, so they report the holder's current row.
					setClickListeners(holder);
					bindView((ItemViewHolder) holder, position,
							getItem(position));
				} catch (Exception e) {
					e.printStackTrace(System.err);
				}
			}
		}

		// Fires when the bound row is the threshold-th item from the end. With 1 header, no fixed
		// views, 10 items and threshold 3, position 8 (data index 7) matches. It needs more than
		// threshold items, fires again each time that row is rebound, and is posted so the
		// listener runs after binding finishes.
		if (loadMoreEnabled &&
				loadMoreListener != null &&
				getItemsSize() > loadMoreThreshold &&
				holder.getLayoutPosition() ==
						countFixedBefore(holder.getLayoutPosition()) +
								headerViews.size() +
								getItemsSize() -
								loadMoreThreshold &&
				loadMoreListener != null
		) {
			final int threshold = loadMoreThreshold;
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadMoreListener.onLoadMore(threshold);
				}
			});
		}
	}

	private void bindFooterView(ItemViewHolder holder, int position, ITEM item) {
		final ViewGroup container = ((ViewGroup) holder.itemView);
		// The container is cleared and the view is detached from any old parent, because a View
		// can have only one parent and addView throws otherwise. The container then takes the
		// view's layout params.
		container.removeAllViews();
		final View view = footerViews.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			container.setLayoutParams(lp);
		}
	}

	private void bindHeaderView(ItemViewHolder holder, int position, ITEM item) {
		final ViewGroup container = ((ViewGroup) holder.itemView);
		container.removeAllViews();
		final View view = headerViews.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			container.setLayoutParams(lp);
		}
	}

	private void bindFixedView(ItemViewHolder holder, int position, ITEM item) {
		final ViewGroup container = ((ViewGroup) holder.itemView);
		container.removeAllViews();
		// The lookup uses the absolute adapter position, the same key getItemViewType checked.
		final View view = fixedViews.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (view != null) {
			container.addView(view);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null) {
				container.setLayoutParams(lp);
			}
		}
	}

	/**
	 * position is the adapter position; getItem(position) already supplies the matching item.
	 */
	public abstract void bindView(@NonNull ItemViewHolder holder, int position, @NonNull ITEM item) throws Exception;

	protected abstract int getLayoutRes(int viewType);

	/**
	 * Returns inflated view
	 *
	 * @param viewGroup item parent view group.
	 * @param viewType  item view type.
	 * @return item view.
	 */
	public View inflateView(ViewGroup viewGroup, int viewType) {
		// attachToRoot is false, so the parent only supplies layout params and RecyclerView
		// attaches the view itself.
		return inflater.inflate(getLayoutRes(viewType), viewGroup, false);
	}
	
	private void setClickListeners(final RecyclerView.ViewHolder holder) {
		if (itemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = holder.getLayoutPosition();
					itemClickListener.onItemClick(v, position);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int position = holder.getLayoutPosition();
					itemClickListener.onItemLongClick(v, position);
					return true;
				}
			});
		}
	}

	public int getItemsSize() {
		return this.items.size();
	}

	/**
	 * Counts the fixed keys strictly below position by scanning every key; a negative position
	 * counts as 0.
	 */
	public int countFixedBefore(int position) {
		int result = 0;
		if (position < 0) {
			return 0;
		}
		for (Integer i : fixedViews.keySet()) {
			if (i < position) {
				result++;
			}
		}
		return result;
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public ItemViewHolder(View view) {
			super(view);
		}
		/**
		 * T is inferred at the call site, so asking for the wrong view type throws
		 * ClassCastException there.
		 */
		public <T extends View> T findView(int id) {
			return itemView.findViewById(id);
		}
		/**
		 * The Class argument only pins down T for callers who cannot infer it.
		 */
		public <T extends View> T findView(int id, Class<T> ignored) {
			return itemView.findViewById(id);
		}
		
		public ItemViewHolder setText(int id, String text) {
			TextView tv;
			tv = findView(id);
			// setText skips ids that are not found, while the other setters dereference the lookup
			// directly and throw NullPointerException for a missing id.
			if (tv != null) {
				tv.setText(text);
			}
			return this;

		}

		public ItemViewHolder setImageDrawable(int id, Drawable drawable) {
			ImageView imageView  = findView(id);
			imageView.setImageDrawable(drawable);
			return this;
		}

		public ItemViewHolder setOnClickListener(int id, View.OnClickListener listener) {
			findView(id).setOnClickListener(listener);
			return this;
		}

		public ItemViewHolder setVisibility(int id, int visibility) {
			findView(id).setVisibility(visibility);
			return this;
		}
	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			final FilterResults result = new FilterResults();

			// performFiltering runs on the Filter's worker thread; the snapshot is copied from
			// items only on the first pass.
			if (HeaderFooterAdapter.this.filteredItems == null) {
				synchronized (lock) {
					HeaderFooterAdapter.this.filteredItems = new ArrayList<ITEM>(HeaderFooterAdapter.this.items);
				}
			}

			// An empty or null constraint restores the whole snapshot.
			if (constraint == null || constraint.length() == 0) {
				final ArrayList<ITEM> list;
				synchronized (lock) {
					list = new ArrayList<ITEM>(HeaderFooterAdapter.this.filteredItems);
				}
				result.values = list;
				result.count = list.size();
			} else {
				// An item matches if its lowercased text starts with the constraint or any
				// space-separated word does: "red apple" matches "app" through its second word.
				// Lowercasing uses the default locale.
				final String prefixStringForLowerCase = constraint.toString().toLowerCase();

				final ArrayList<ITEM> searchedItems;
				synchronized (lock) {
					searchedItems = new ArrayList<ITEM>(HeaderFooterAdapter.this.filteredItems);
				}

				final int count = searchedItems.size();
				final ArrayList<ITEM> newValues= new ArrayList<ITEM> ();

				for (int i = 0; i < count; i++) {
					final ITEM item = searchedItems.get(i);
					final String valueStringForLowerCase = item.toString().toLowerCase();

					if (valueStringForLowerCase.startsWith(prefixStringForLowerCase)) {
						newValues.add(item);
					} else {
						final String[] words = valueStringForLowerCase.split(" ");
						for (String word : words) {
							if (word.startsWith(prefixStringForLowerCase)) {
								newValues.add(item);
								break;
							}
						}
					}
				}

				result.values = newValues;
				result.count = newValues.size();
			}

			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			//noinspection unchecked
			HeaderFooterAdapter.this.items = Collections.synchronizedList((List<ITEM>) results.values);
			if (results.count > 0) {
				HeaderFooterAdapter.this.notifyDataSetChanged();
			} else {
				HeaderFooterAdapter.this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * start and count are both -1 when the whole data set changed.
	 */
	public interface OnDataChangedListener {
		void onDataChanged(int start, int count);
	}

	public interface OnItemClickListener {
		void onItemLongClick(View v, int position);
		void onItemClick(View v, int position);
	}

	public interface OnLoadMoreListener {
		void onLoadMore(int threshold);
	}

	/**
	 * Forwards each notification to dataChangedListener; for moves it reports fromPosition and
	 * itemCount.
	 */
	RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			if (dataChangedListener != null) {
				dataChangedListener.onDataChanged(-1, -1);
			}
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			super.onItemRangeChanged(positionStart, itemCount);
			if (dataChangedListener != null) {
				dataChangedListener.onDataChanged(positionStart, itemCount);
			}
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			super.onItemRangeInserted(positionStart, itemCount);
			if (dataChangedListener != null) {
				dataChangedListener.onDataChanged(positionStart, itemCount);
			}
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			super.onItemRangeMoved(fromPosition, toPosition, itemCount);
			if (dataChangedListener != null) {
				dataChangedListener.onDataChanged(fromPosition, itemCount);
			}
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			super.onItemRangeRemoved(positionStart, itemCount);
			if (dataChangedListener != null) {
				dataChangedListener.onDataChanged(positionStart, itemCount);
			}
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
			super.onItemRangeChanged(positionStart, itemCount, payload);
			if (dataChangedListener != null) {
				dataChangedListener.onDataChanged(positionStart, itemCount);
			}
		}
	};
	/**
	 * These internal types are negative so they stay apart from the item type 0 that getItemType
	 * returns by default.
	 */
	private static final int SECTION_VIEW_TYPE = -100;
	private static final int FOOTER_VIEW_TYPE = -101;
	private static final int FIXED_VIEW_TYPE = -102;
	private static final int ITEM_VIEW_TYPE = 0;
}
