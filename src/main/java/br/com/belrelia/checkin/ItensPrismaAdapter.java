package br.com.belrelia.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.Prisma;

/**
 * Lista do popup de busca de prismas: número e cor de cada prisma livre. A lista é preenchida
 * pela activity, que chama notifyDataSetChanged.
 */
public class ItensPrismaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Prisma> prismas;

	public ItensPrismaAdapter(Context context, List<Prisma> prismas) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.prismas = prismas;
	}

	public int getCount() {
		return prismas.size();
	}

	public Object getItem(int position) {
		return prismas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View retorno = convertView;
		if (retorno == null)
			retorno = inflater.inflate(R.layout.checkin_itens_prisma_item, null);

		Prisma prisma = prismas.get(position);
		((TextView) retorno.findViewById(R.id.tvNumeroPrismaItem)).setText(String.valueOf(prisma.getNumeroPrisma()));
		((TextView) retorno.findViewById(R.id.tvCorPrismaItem)).setText(prisma.getCorPrisma());

		return retorno;
	}

}
