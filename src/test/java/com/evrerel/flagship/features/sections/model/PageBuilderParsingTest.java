/*
 * Plain JUnit tests of how Mapper's Gson turns section-front JSON into a PageBuilderAPIResponse
 * tree of regions, features, chains, columns and stories. homepage reads the homepage JSON from
 * the test classpath and parse reads inline JSON. The tests check that item_type selects typed
 * subclasses, that an unknown or missing type falls back to a plain Feature, and that a parsed
 * page survives Java serialization.
 */
package com.evrerel.flagship.features.sections.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/** Section fronts as SectionRequest and ContentManager parse them: through Mapper's Gson. */
public class PageBuilderParsingTest {

    private static PageBuilderAPIResponse parse(String json) {
        return Mapper.getGson().fromJson(json, PageBuilderAPIResponse.class);
    }

    private static PageBuilderAPIResponse homepage() {
        // Reads from the test classpath; if the resource is missing the stream is null and the
        // InputStreamReader constructor throws.
        return Mapper.getGson().fromJson(new InputStreamReader(
                PageBuilderParsingTest.class.getResourceAsStream("/sections/homepage.json"), StandardCharsets.UTF_8),
                PageBuilderAPIResponse.class);
    }

    @Test
    public void sectionFrontJsonBecomesRegionsFeaturesAndStories() {
        PageBuilderAPIResponse page = homepage();
        assertEquals("Homepage", page.getName());
        assertEquals("c0ffee01", page.getChecksum());
        assertEquals("homepage", page.getTracking().getSectionFront());
        assertEquals(3, page.getRegionsContainer().getRegions().size());

        // The subclass comes from the item type, so the breaking-news feature is checked with
        // instanceof before its items are read.
        Feature breaking = (Feature) page.getRegionsContainer().getTopRegion().getItems().get(0);
        assertTrue(breaking instanceof BreakingNewsItemPageBuilder);
        assertEquals("Storm warning for the coast", ((FeatureItem) breaking.getItems().get(0)).getHeadline().getText());

        List<Item> main = page.getRegionsContainer().getMainRegion().getItems();
        Chain chain = (Chain) main.get(0);
        assertEquals("Top stories", chain.chainName);
        // Stories sit several levels below the main region: main item, then chain, then column,
        // then story.
        HomepageStory story = (HomepageStory) ((Column) chain.getItems().get(0)).getItems().get(0);
        assertEquals("homepage/story", story.getItemType());
        assertEquals(Alignment.LEFT, story.getTextAlignment());
        assertEquals("City council approves new riverside park", story.getHeadline().getText());
        assertEquals("https://news.example.test/local/riverside-park", story.getLink().getUrl());
        assertEquals(LinkType.ARTICLE, story.getLink().getType());
        assertEquals(ArtPosition.HIGH, story.getMedia().getArtPosition());
        assertEquals(1.5f, story.getMedia().getAspectRatio(), 0.001f);

        Feature liveBlog = (Feature) main.get(1);
        assertTrue(liveBlog instanceof LiveBlogPageBuilder);
        assertEquals(LinkType.BLOG, ((LiveBlogFeatureItem) liveBlog.getItems().get(0)).getLink().getType());

        // The third main item is a feature whose first item is an ad; these casts throw
        // ClassCastException if the type mapping changes.
        AdItem ad = (AdItem) ((Feature) main.get(2)).getItems().get(0);
        assertEquals("news/homepage", ad.getCommercialNode());
        assertEquals("bigbox1", ad.getProperties().getPos());
    }

    @Test
    public void unknownOrMissingItemTypeFallsBackToFeature() {
        // Two main items: one with item_type story, which has no subclass here, and one with no
        // item_type at all.
        PageBuilderAPIResponse page = parse("{\"regions\":{\"main-content\":{\"items\":["
                + "{\"item_type\":\"story\",\"items\":[{\"headline\":{\"text\":\"Kept\"}}]},"
                + "{\"items\":[{\"link\":{\"url\":\"https://news.example.test/a\"}}]}]}}}");
        List<Item> items = page.getRegionsContainer().getMainRegion().getItems();
        // An exact class check rather than instanceof, so any Feature subclass here fails the
        // test.
        assertEquals(Feature.class, items.get(0).getClass());
        assertEquals("story", items.get(0).getItemType());
        assertEquals("Kept", ((FeatureItem) ((Feature) items.get(0)).getItems().get(0)).getHeadline().getText());
        assertEquals(Feature.class, items.get(1).getClass());
        // With no item_type in the JSON the field stays null.
        assertNull(items.get(1).getItemType());
    }

    @Test
    public void parsedPageSurvivesSavedStateSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writes the whole parsed tree; any object in it that is not serializable makes
        // writeObject throw NotSerializableException.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(homepage());
        }
        PageBuilderAPIResponse restored = (PageBuilderAPIResponse) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // After the round trip the test reaches the same story as the first test and checks that a
        // string and a float field survived.
        HomepageStory story = (HomepageStory) ((Column) ((Chain) restored.getRegionsContainer().getMainRegion()
                .getItems().get(0)).getItems().get(0)).getItems().get(0);
        assertEquals("City council approves new riverside park", story.getHeadline().getText());
        assertEquals(1.5f, story.getMedia().getAspectRatio(), 0.001f);
    }
}
