/*
 * Opens MainActivity through startMain. It checks that the list shows the nine channel names from
 * the data server, in this order, and that the toolbar reads Kanallar.
 */
package com.lanvanex.mobiltvyayini;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends AppTest {

    @Test
    public void splashOpensMainActivityWithTheServersChannels() {
        MainActivity main = startMain();
        assertEquals(Arrays.asList("Şehir TV", "Çağrı Haber", "Güneş TV", "Yıldız TV", "Deniz Müzik",
                "Vitamin Çocuk", "Ekran Web", "Radyo Öncü", "Işık TV"), rowNames(main));
        assertEquals("Kanallar", ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }
}
