package linx.lib.model.checkin;

/**
 * Item da lista de conferência simples (DMS que não são o Apollo), marcado ou não. Lido com Gson
 * da lista "ItensChecklist" dos campos do check-in, por isso só campos simples.
 */
public class ItemChecklist {

    private int codigoItemChecklist;
    private String descricaoItemChecklist;
    private boolean checked;

    public int getCodigoItemChecklist() {
        return codigoItemChecklist;
    }

    public String getDescricaoItemChecklist() {
        return descricaoItemChecklist;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
