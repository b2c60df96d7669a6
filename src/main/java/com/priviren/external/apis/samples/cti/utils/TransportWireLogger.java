/*
 * Writes one INFO line per call: the message, the serialized payload, or both joined; nothing is
 * logged when both are null.
 */
package com.priviren.external.apis.samples.cti.utils;

import com.priviren.external.apis.samples.cti.ISerializer;
import com.priviren.external.apis.samples.cti.impl.GsonSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransportWireLogger {

    private static final Logger logger = LoggerFactory.getLogger(TransportWireLogger.class);
    private final  ISerializer serializer = new GsonSerializer(true);

    public void log(String message, Object jsonPayLoad){

        if(null != message && null ==jsonPayLoad )
            logger.info(message);

        if(null ==message && null != jsonPayLoad)
            logger.info(serializer.serialize(jsonPayLoad));

        // With both present, a message "sent" logs as "sent : " followed by the serialized JSON.
        if(null != message && null != jsonPayLoad)
            logger.info(message+" : "+serializer.serialize(jsonPayLoad));

    }

}
