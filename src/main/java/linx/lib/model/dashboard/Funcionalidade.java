package linx.lib.model.dashboard;

/**
 * Funcionalidade do painel: código, nome, ícone e a tela que ela abre.
 */
public class Funcionalidade {

    private int idFuncionalidade;
    private String nome;
    private int icone;
    private Class<?> activity;

    public Funcionalidade(int idFuncionalidade, String nome, int icone, Class<?> activity) {
        this.idFuncionalidade = idFuncionalidade;
        this.nome = nome;
        this.icone = icone;
        this.activity = activity;
    }

    public int getIdFuncionalidade() {
        return idFuncionalidade;
    }

    public String getNome() {
        return nome;
    }

    /**
     * Id do recurso drawable do ícone.
     */
    public int getIcone() {
        return icone;
    }

    public Class<?> getActivity() {
        return activity;
    }
}
