/*
 * Plain stand-in for the ad SDK class of the same name: ad services are not rebuilt here. It
 * shows no ad; showAtEnd only ends the MIDlet, as the exit path expects.
 */
import javax.microedition.midlet.MIDlet;

public class VSERV_BCI_CLASS_000 {

    private final MIDlet midlet;

    public VSERV_BCI_CLASS_000(MIDlet midlet) {
        this.midlet = midlet;
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
