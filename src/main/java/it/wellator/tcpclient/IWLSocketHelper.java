/*
 * Declares the contract for a socket client that reads or writes a list of TemplateGate objects in
 * a single frame, logs in and out, sends keepalives and closes the socket; failures surface as
 * IOException or WLSocketErrorException.
 */
package it.wellator.tcpclient;

import it.wellator.sielco.winlog.webclient.vo.TemplateGate;

import java.io.IOException;
import java.util.ArrayList;

public interface IWLSocketHelper {

    ArrayList<TemplateGate> readMultipleGatesSingleFrame(ArrayList<TemplateGate> alPacketList) throws IOException, WLSocketErrorException;
    ArrayList<TemplateGate> writeMultipleGatesSingleFrame(ArrayList<TemplateGate> alPacketList) throws IOException, WLSocketErrorException;

    boolean isbWaitingForWinlogAnswer();
    String getServerCharset();

    int queryForLogin(String sUserName, String sPassword) throws IOException, WLSocketErrorException;
    int queryForLogout() throws IOException, WLSocketErrorException;
    void keepalive() throws IOException, WLSocketErrorException;
    void closeSocket() throws IOException;

}
