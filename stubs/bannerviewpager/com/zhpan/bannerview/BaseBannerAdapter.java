// Stand-in for the BannerViewPager library's com.zhpan.bannerview.BaseBannerAdapter (not served):
// the app's banner adapters name a page layout (getLayoutId) and fill a page (bindData). When the
// banner loops, the pages repeat endlessly: the adapter then reports a very large count and maps
// each adapter position back onto the data.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    /** Adapter positions offered when looping. */
    static final int LOOP_COUNT = Integer.MAX_VALUE;

    private final List<T> data = new ArrayList<>();
    boolean loop = true;
    BannerViewPager.OnPageClickListener pageClickListener;

    /** Fills one page; {@code position} is the index in the data, {@code pageSize} the data size. */
    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    /** The layout of a page. */
    public abstract int getLayoutId(int viewType);

    void setData(List<? extends T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    List<T> getData() {
        return data;
    }

    int getListSize() {
        return data.size();
    }

    boolean looping() {
        return loop && data.size() > 1;
    }

    int realPosition(int adapterPosition) {
        int size = data.size();
        return size == 0 ? 0 : adapterPosition % size;
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        final int real = realPosition(position);
        bindData(holder, data.get(real), real, data.size());
        holder.itemView.setOnClickListener(v -> {
            if (pageClickListener != null) {
                pageClickListener.onPageClick(v, real);
            }
        });
    }

    @Override
    public int getItemCount() {
        return looping() ? LOOP_COUNT : data.size();
    }
}
