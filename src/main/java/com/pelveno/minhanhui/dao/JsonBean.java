package com.pelveno.minhanhui.dao;

import java.util.List;

/**
 * Three-level region tree: a top entry with a list of CityBean, each holding a list of AreaBean.
 * Each level has an id and a name. toString returns the name, so any view that shows items through
 * toString displays names.
 */
public class JsonBean {
    private int id;
    private String name;
    private List<CityBean> list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getList() {
        return list;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Reuses AreaBean's id and name and adds the next level down.
     */
    public static class CityBean extends AreaBean {
        private List<AreaBean> list;

        public List<AreaBean> getList() {
            return list;
        }
    }

    public static class AreaBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the name, which is null when the JSON has none.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
