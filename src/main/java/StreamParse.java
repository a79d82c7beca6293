public class StreamParse {

    /**
     * Splits a raw stream line at its first comma: {key, sample}.
     */
    public static String[] parseEnflxRawStream(String data) {
        return data.split(",", 2);
    }
}
