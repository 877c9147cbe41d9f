public interface GameTables {

    /** Per-type rows of three values. */
    int[/*type*/][/*col*/] tables = buildTables();

    /**
     * Rows are indexed by type, with 14 rows matching SPAWN_TABLE.
     */
    static int[][] buildTables() {
        return new int[][] {
                {3, 20, 6}, {3, 20, 6}, {3, 20, 6}, {1, 5, 5}, {30, 40, 5}, {2, 5, 3}, {2, 5, 3},
                {3, 20, 5}, {3, 20, 5}, {3, 20, 5}, {3, 20, 5}, {3, 20, 5}, {3, 20, 6}, {3, 20, 6}
        };
    }

}
