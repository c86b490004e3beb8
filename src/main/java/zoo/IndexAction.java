/*
 * Handles the login form. It loads the Oracle JDBC driver and tries a connection with the posted
 * login and password. On success it stores both values in the session. The other database servlets
 * read those two session attributes to open their own connections, so a session needs this step
 * first. The trial connection is closed at once, and the page ends with links to Menu and Index
 * whatever the outcome.
 */
package zoo;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class IndexAction extends HttpServlet {
    
    String url = System.getProperty("zoo.url", "jdbc:oracle:thin:@oracle.example:1521:zoodb");
    
    public void doPost(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
	
	PrintWriter out = res.getWriter();		
	try {
	    out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2//EN\">");
	    out.println("<HTML>");
	    out.println("<HEAD>");
	    out.println("<TITLE>The Zoo (version of 08/04/2010) Connection</TITLE>");
	    out.println("<META NAME=\"GENERATOR\">");
	    out.println("</HEAD>");
	    out.println("<BODY>");	
	    String login = req.getParameter("login");
	    String pwd = req.getParameter("pwd");
	    //Enregistrement du driver Oracle
	    try {
		// Registers the driver class with DriverManager. If loading fails, only a message is
		// printed and the connection attempt below still runs.
		Class.forName("oracle.jdbc.OracleDriver"); 
	    } catch (Exception e) {
		out.println("Pas de pilote");
	    }
	    try {
		Connection conn = DriverManager.getConnection(url,login,pwd);
		// The attributes are set only after getConnection returns, so a failed attempt leaves any
		// credentials from an earlier login in the session.
		HttpSession session = req.getSession(true);
		session.setAttribute("login",login);
		session.setAttribute("pwd",pwd);
		out.println("<p>Connection stated for "+login+"</p>");
		conn.close();	  
	    } catch (Exception e) {
		out.println("Pas de connection");
	    }
	    out.println("<a href=\"Menu\"> <H2> Main Menu </H2></a><br>");
	    out.println("<a href=\"Index\"><H2> New Connection </H2></a><br>");
	    out.println("</BODY>");
	    out.println("</HTML>"); 
	} catch (Exception e) {
	    out.println("<h1>Erreur de chargement</h1>");
	}
    }
}
