/*
 * Shows each checklist item as a plain CheckBox row, labelled with the item's description and
 * started from its checked flag. Rows are recycled through a holder kept in the view tag. Each
 * click flips the item's flag, so the model follows what the user taps.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.List;

import linx.lib.model.checkin.ItemChecklist;

public class ChecklistAdapter extends BaseAdapter
{
	private Context context;
	private List<ItemChecklist> itensChecklist;
	
	private class ViewHolder
	{
		public CheckBox cbItemChecklist;
	}

	public ChecklistAdapter(Context context, List<ItemChecklist> itensChecklist)
	{
		this.context = context;
		this.itensChecklist = itensChecklist;
	}

	@Override
	public int getCount()
	{
		return this.itensChecklist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.itensChecklist.get(position);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (view == null)
		{
			// A new row is just a CheckBox built in code with no layout file, so the holder only
			// needs to cache that same view cast to CheckBox.
			view = new CheckBox(this.context);
			viewHolder = new ViewHolder();
			viewHolder.cbItemChecklist = (CheckBox) view;
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		final ItemChecklist itemChecklist = this.itensChecklist.get(position);
		
		viewHolder.cbItemChecklist.setText(itemChecklist.getDescricaoItemChecklist());
		viewHolder.cbItemChecklist.setChecked(itemChecklist.isChecked());
		// The listener is replaced on each bind, so a recycled box toggles only the item now at
		// this position. It flips the model flag instead of reading the box's state.
		viewHolder.cbItemChecklist.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (itemChecklist.isChecked())
				{
					itemChecklist.setChecked(false);
				}
				else
				{
					itemChecklist.setChecked(true);
				}
			}
		});
		
		return view;
	}

}
