package app.model;

/**
 * The intro text of an article, as ExtractTask found it.
 */
public class ArticleExtract {
    public boolean success;
    public String extractText = "";
    public String pageTitle;
    public boolean hasThumbnail;
    public String thumbnailUrl;
}
