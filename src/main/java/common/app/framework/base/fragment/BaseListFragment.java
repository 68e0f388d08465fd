package common.app.framework.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velrinor.xposed.apptranslator.R;

import app.ui.pager.HeaderFooterAdapter;

/**
 * A fragment showing one list: a RecyclerView with the subclass's layout manager and adapter, and
 * over it a container for status views (an empty hint here, the subclass may add more). Its menu
 * has a reload item that calls {@link #reload()}.
 */
public abstract class BaseListFragment extends Fragment {

    protected Context context;
    private FrameLayout contentView;
    private RecyclerView recyclerView;
    private LinearLayout containerLayout;
    private TextView emptyView;
    private RecyclerView.Adapter adapter;

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract RecyclerView.Adapter createAdapter();

    /**
     * Shows or hides the subclass's loading state; may be called from any thread.
     */
    public abstract void setLoading(boolean loading);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        contentView.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        emptyView = new TextView(context);
        emptyView.setText(R.string.f_list_tv_empty);
        emptyView.setVisibility(View.GONE);
        containerLayout.addView(emptyView);
        contentView.addView(containerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return contentView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.m_item_reload) {
            reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the list again; subclasses call this first, then load their data. The base hides the
     * empty hint and goes back to the top.
     */
    public void reload() {
        emptyView.setVisibility(View.GONE);
        recyclerView.scrollToPosition(0);
    }

    /**
     * Called by subclasses once their items are in the adapter: the empty hint shows when there
     * are none.
     */
    public void onDataLoaded() {
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * True when the adapter is Filterable and the host passes search queries to it; a filter
     * that leaves no item then shows the empty hint too.
     */
    public boolean isFilterable() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFilterable()) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Only a filter's result: clearing the adapter for a new load drops its
                    // filter snapshot, and that load ends in onDataLoaded() itself.
                    if (adapter instanceof HeaderFooterAdapter
                            && ((HeaderFooterAdapter) adapter).getFilteredItems() != null) {
                        onDataLoaded();
                    }
                }
            });
        }
    }

    public void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LinearLayout getContainerLayout() {
        return containerLayout;
    }
}
