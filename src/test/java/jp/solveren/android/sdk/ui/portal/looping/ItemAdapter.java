package jp.solveren.android.sdk.ui.portal.looping;

import android.view.ViewGroup;
import android.widget.TextView;

import jp.solveren.android.sdk.android_support.v7.widget.RecyclerView;

/** Items named "name:index", all of one view type; binding sets the text. */
class ItemAdapter extends RecyclerView.a<RecyclerView.t> {

    final String name;
    final int viewType;
    int count;

    ItemAdapter(String name, int count, int viewType) {
        this.name = name;
        this.count = count;
        this.viewType = viewType;
    }

    @Override
    public int a() {
        return count;
    }

    @Override
    public int a(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.t a(ViewGroup parent, int type) {
        return new RecyclerView.t(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void a(RecyclerView.t holder, int position) {
        ((TextView) holder.itemView).setText(name + ":" + position);
    }

    @Override
    public long b(int position) {
        return 100 + position;
    }
}
