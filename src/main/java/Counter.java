final class Counter {

    int value;
    int limit;

    Counter() {
        value = 0;
        limit = 0;
    }

    /**
     * The arguments are not stored; limit always starts at 50.
     */
    Counter(int n, int l) {
        limit = 50;
        value = 0;
    }
}
