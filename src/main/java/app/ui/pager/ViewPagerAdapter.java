/*
 * A ViewPager adapter over a list of pages, each with a title and a ready-made view.
 * instantiateItem moves the page's own view into the pager and returns that view as the page key,
 * which isViewFromObject matches by identity. POSITION_NONE makes each notifyDataSetChanged
 * rebuild every page.
 */
package app.ui.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	public static class Page {
		private String title;
		private View view;

		public Page(String title, View view) {
			this.title = title;
			this.view = view;
		}

		public String getTitle() {
			return title;
		}
		public View getView() {
			return view;
		}
	}

	private ArrayList<Page> pages = new ArrayList<>();
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Marking every page as changed makes each addPage recreate all pages rather than reuse
		// them.
		return POSITION_NONE;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return pages.get(position).getTitle();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View v = getPage(position).getView();

		// The view may still sit in an old container, and a View can have only one parent.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}

		container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return v;
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		return v == object;
	}
	
	public Page getPage(int i) {
		return this.pages.get(i);
	}

	public ViewPagerAdapter addPage(String title, View view) {
		return addPage(new Page(title, view));
	}
	
	public ViewPagerAdapter addPage(Page page) {
		if (pages == null) {
			pages = new ArrayList<>();
		}
		pages.add(page);
		notifyDataSetChanged();
		return this;
	}
}
