/*
 * Holds one entry as four strings plus a nested parameter bean, each reachable through a public
 * field or a getter and setter. The bean starts as a fresh empty instance, so getMapParameters
 * returns non-null until setMapParameters is passed null.
 */
package cn.bratator.model;

/**
 * 首页解析
 */

public class HomePageAD {
    public String strType;

    public String strImage;

    public String strPacket;

    public String strTarget;

    /**
     * HomeFeature also uses this nested bean type for its own mapParameters, so a change to the
     * bean's fields affects both classes.
     */
    public MapParametersBean mapParameters = new MapParametersBean();

    /**
     * Four string parameters, each null until set, reachable by public field or by accessor.
     */
    public static class MapParametersBean {
        public String typeName;
        public String typeContent;
        public String idName;
        public String meetingid;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeContent() {
            return typeContent;
        }

        public void setTypeContent(String typeContent) {
            this.typeContent = typeContent;
        }

        public String getIdName() {
            return idName;
        }

        public void setIdName(String idName) {
            this.idName = idName;
        }

        public String getMeetingid() {
            return meetingid;
        }

        public void setMeetingid(String meetingid) {
            this.meetingid = meetingid;
        }


    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public String getStrImage() {
        return strImage;
    }

    public void setStrImage(String strImage) {
        this.strImage = strImage;
    }

    public String getStrPacket() {
        return strPacket;
    }

    public void setStrPacket(String strPacket) {
        this.strPacket = strPacket;
    }

    public String getStrTarget() {
        return strTarget;
    }

    public void setStrTarget(String strTarget) {
        this.strTarget = strTarget;
    }

    public MapParametersBean getMapParameters() {
        return mapParameters;
    }

    /**
     * Replaces the reference rather than copying fields. Passing null makes getMapParameters
     * return null afterwards.
     */
    public void setMapParameters(MapParametersBean mapParameters) {
        this.mapParameters = mapParameters;
    }
}
