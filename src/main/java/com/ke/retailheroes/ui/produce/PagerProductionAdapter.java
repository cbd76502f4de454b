package com.ke.retailheroes.ui.produce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ke.retailheroes.R;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.ui.delegates.AnnouncementClickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one swipeable page per announcement, each showing that announcement's title. A click on
 * a page passes the page position to an AnnouncementClickAdapter. Because instantiateItem returns
 * the inflated view itself, isViewFromObject can compare by identity and destroyItem can remove
 * the object directly.
 */
public class PagerProductionAdapter extends PagerAdapter
{
    public List<Announcement> mDataset;
    /**
     * Points only at the text view of the most recently instantiated page; each instantiateItem
     * call overwrites it.
     */
    public TextView mPagerContent;
    public AnnouncementClickAdapter mVideoClickAdapter = new AnnouncementClickAdapter();
    public PagerProductionAdapter(List<Announcement> dataset)
    {
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        mDataset = dataset == null?new ArrayList<Announcement>():dataset;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.swiped_text_pager_production,
                container, false);

        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is captured when the page is built, so it refers to the index in
                // the list held at that moment.
                mVideoClickAdapter.onClickViewMore(v.getContext(), position);
            }
        });

        mPagerContent = itemView.findViewById(R.id.pager_message);
        mPagerContent.setText(mDataset.get(position).title);
        container.addView(itemView,0);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }

    @Override
    public int getCount()
    {
        return mDataset.size();
    }

    /**
     * Swaps the backing list under the same null-to-empty rule as the constructor.
     */
    public void setData(List<Announcement> dataset)
    {
        mDataset = dataset == null?new ArrayList<Announcement>():dataset;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Null means no page has a title.
        return null;
    }
}
