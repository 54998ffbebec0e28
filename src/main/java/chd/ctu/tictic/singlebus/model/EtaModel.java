package chd.ctu.tictic.singlebus.model;

/**
 * One stop of a bus's trip; eta is "passed" or the whole seconds until the bus gets there.
 */
public class EtaModel {
    private String stop_name;
    private String eta;

    public String getStop_name() {
        return stop_name;
    }

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }
}
