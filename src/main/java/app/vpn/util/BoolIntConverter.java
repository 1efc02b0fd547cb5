package app.vpn.util;

/**
 * Converter between boolean and integer values
 */
public class BoolIntConverter {

    /**
     * convert an integer into a boolean
     *
     * Only the value 1 results in a "true" boolean,
     * everything else results in a "false".
     *
     * @return a boxed boolean
     */
    public static Boolean intToBoolean(Integer i) {
      // Unboxes i, so a null argument throws NullPointerException. Values such as 2 or -1 give
      // false.
      if (i == 1) {
        return true;
      }
      return false;
    }

    /**
     * convert a boolean into an integer
     *
     * @return 1 for true, 0 for false
     */
    public static Integer booleanToInt(Boolean b) {
        // A null argument throws NullPointerException here as well.
        return b ? 1 : 0;
    }

    /**
     * convert a nullable integer to a nullable boolean
     *
     * @return a nullable boolean
     */
    public static Boolean intToBooleanNullable(Integer i) {
        // Null stays null instead of becoming false.
        if (i == null) {
            return null;
        }
        //use the other function
        return intToBoolean(i);
    }

    /**
     * convert a nullable boolean to a nullable integer
     *
     * @return a nullable integer
     */
    public static Integer booleanToIntNullable(Boolean b) {
        if (b == null) {
            return null;
        }
        //use the other function
        return booleanToInt(b);
    }
}
