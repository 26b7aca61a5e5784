/*
 * Feeds the side drawer's ExpandableListView from one static list of categories: each
 * MenuCategorias is a group row showing its name, and the subcategories attached to it are its
 * child rows. Every count, item and view is read straight from that list at call time, so code
 * that fills or changes the list has to notify the adapter before the drawer redraws.
 */
package br.com.weldemex.midiaslocativas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.weldemex.midiaslocativas.R;
import br.com.weldemex.midiaslocativas.webservice.returns.MenuCategorias;

import java.util.ArrayList;

/**
 * Menu lateral: categorias como grupos e suas subcategorias como filhos.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Static, so every adapter instance shares it and it outlives the activity; positions passed
     * to the methods below must be valid indexes, otherwise get throws IndexOutOfBoundsException.
     */
    public static ArrayList<MenuCategorias> mExpandableListTitle = new ArrayList<>();

    private final Context context;

    public CustomExpandableListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return mExpandableListTitle.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mExpandableListTitle.get(groupPosition).getSubcategoriasCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExpandableListTitle.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mExpandableListTitle.get(groupPosition).getSubcategorias(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(R.layout.list_group, convertView, parent, mExpandableListTitle.get(groupPosition).getNome());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(R.layout.list_item, convertView, parent,
                mExpandableListTitle.get(groupPosition).getSubcategorias(childPosition).getNome());
    }

    /**
     * Reuses convertView when the list offers one and inflates the layout otherwise; the cast
     * needs the layout's root view to be a TextView.
     */
    private View row(int layout, View convertView, ViewGroup parent, String nome) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(nome);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for child clicks to reach the list's click listener.
        return true;
    }
}
