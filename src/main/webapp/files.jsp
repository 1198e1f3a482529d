<%-- Browsing the store as JSON: a folder's listing with ?folder=, else the user's collections --%><%@ page contentType="application/json; charset=UTF-8" import="org.dalbetix.formbuilder.util.FileHandler" %><%
    String folder = request.getParameter("folder");
    FileHandler fileHandler = new FileHandler();
    out.print(folder == null ? fileHandler.getUserCollections() : fileHandler.getDirListing(folder));
%>
