package com.veltadex.onigiri.ui.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 实现 DataList 接口的 Adapter 基类
 */
public abstract class AdapterBase<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements DataList<T> {
}
