final class Counter {

    int y;
    int x;

    Counter() {
        y = 0;
        x = 0;
    }

    /**
     * The arguments are not stored; x always starts at 50.
     */
    Counter(int n, int l) {
        x = 50;
        y = 0;
    }
}
