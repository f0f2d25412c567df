/*
 * Checks the parser for a hidden-packages XML file. The parser maps each country code to a Country
 * that holds its hidden package names in file order. write stores the given text in a fresh
 * temporary file and returns its path.
 */
package com.prilevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PvrXmlUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(String xml) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), xml);
        return file.getPath();
    }

    @Test
    public void readsTheCountriesOfTheFile() throws Exception {
        HashMap<String, Country> countries = PvrXmlUtils.parseHiddenPackageConfigFile(write(
                "<?xml version=\"1.0\"?>\n<hidden-packages>\n"
                + "<country countryCode=\"CN\"><item packagename=\"a.b\"/><item packagename=\"c.d\"/></country>\n"
                + "<country countryCode=\"US\"><item packagename=\"e.f\"/></country>\n"
                + "</hidden-packages>\n"));
        // Country codes are the map keys and are also stored on each Country.
        assertEquals(2, countries.size());
        assertEquals("CN", countries.get("CN").getCountryCode());
        assertEquals(Arrays.asList("a.b", "c.d"), countries.get("CN").getHiddenAppList());
        assertEquals(Arrays.asList("e.f"), countries.get("US").getHiddenAppList());
    }

    @Test
    public void missingFileOrOtherRootGiveNullAndAParseErrorKeepsWhatWasRead() throws Exception {
        // A missing file, a root other than hidden-packages, and an empty file each give null
        // rather than an empty map.
        assertNull(PvrXmlUtils.parseHiddenPackageConfigFile(new File(folder.getRoot(), "none.xml").getPath()));
        assertNull(PvrXmlUtils.parseHiddenPackageConfigFile(write("<packages><country countryCode=\"CN\"/></packages>")));
        assertNull(PvrXmlUtils.parseHiddenPackageConfigFile(write("")));

        // The second country's item is never closed, so parsing fails inside it. The map still
        // holds the complete CN entry read before the error, and US is dropped.
        HashMap<String, Country> countries = PvrXmlUtils.parseHiddenPackageConfigFile(write(
                "<hidden-packages><country countryCode=\"CN\"><item packagename=\"a.b\"/></country>"
                + "<country countryCode=\"US\"><item packagename=\"e.f\"></country>"));
        assertEquals(1, countries.size());
        assertEquals(Arrays.asList("a.b"), countries.get("CN").getHiddenAppList());
    }
}
